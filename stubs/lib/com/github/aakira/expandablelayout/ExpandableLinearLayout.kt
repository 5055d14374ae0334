// Stand-in for the com.github.aakira.expandablelayout library (not served here): a LinearLayout whose
// content is shown (open) or gone (closed); opening fades the content in with the set interpolator.
package com.github.aakira.expandablelayout

import android.animation.TimeInterpolator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout

class ExpandableLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), ExpandableLayout {

    private var expanded = visibility == View.VISIBLE
    private var interpolator: TimeInterpolator = LinearInterpolator()
    private var listener: ExpandableLayoutListener? = null

    /** Nothing to do here: the content is measured afresh whenever it is shown, in a list row or not. */
    fun setInRecyclerView(inRecyclerView: Boolean) {}

    fun setInterpolator(interpolator: TimeInterpolator) {
        this.interpolator = interpolator
    }

    /** Sets the state at once, without animation or listener calls (e.g. when a row is rebound). */
    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
        animate().cancel()
        alpha = 1f
        visibility = if (expanded) View.VISIBLE else View.GONE
    }

    fun setListener(listener: ExpandableLayoutListener) {
        this.listener = listener
    }

    override fun toggle() {
        if (expanded) {
            listener?.onPreClose()
            setExpanded(false)
        } else {
            listener?.onPreOpen()
            setExpanded(true)
            alpha = 0f
            animate().alpha(1f).setDuration(300).setInterpolator(interpolator)
        }
    }
}
