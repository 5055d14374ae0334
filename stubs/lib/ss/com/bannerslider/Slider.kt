// Stand-in for the ss.com.bannerslider library (not served here): a banner that shows one image slide at a
// time, advances on a timer while attached to a window, and reports taps on a slide.
package ss.com.bannerslider

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import ss.com.bannerslider.adapters.SliderAdapter
import ss.com.bannerslider.event.OnSlideClickListener
import ss.com.bannerslider.viewholder.ImageSlideViewHolder

class Slider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var adapter: SliderAdapter? = null
    private val holders = HashMap<Int, ImageSlideViewHolder>()
    private var selected = 0
    private var intervalMs = 0
    private var loop = true
    private var slideClickListener: OnSlideClickListener? = null
    private val handler = Handler(Looper.getMainLooper())
    private val advance = Runnable {
        val count = adapter?.getItemCount() ?: 0
        val next = selected + 1
        if (next < count) {
            show(next)
        } else if (loop && count > 0) {
            show(0)
        }
    }

    fun setAdapter(adapter: SliderAdapter) {
        this.adapter = adapter
        holders.clear()
        show(0)
    }

    fun setSelectedSlide(position: Int) {
        show(position)
    }

    /** Advances one slide every [interval] ms; 0 or less stops the timer. */
    fun setInterval(interval: Int) {
        intervalMs = interval
        schedule()
    }

    /** true: after the last slide comes the first; false: the timer stops at the last slide. */
    fun setLoopSlides(loopSlides: Boolean) {
        loop = loopSlides
        schedule()
    }

    /** Set before a slide is bound, so an adapter's own click listener on itemView takes its place. */
    fun setOnSlideClickListener(listener: OnSlideClickListener) {
        slideClickListener = listener
    }

    private fun show(position: Int) {
        val current = adapter
        val count = current?.getItemCount() ?: 0
        if (current == null || position !in 0 until count) {
            selected = position.coerceAtLeast(0)
            return
        }
        selected = position
        val holder = holders.getOrPut(position) {
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            imageView.setOnClickListener { slideClickListener?.onSlideClick(position) }
            ImageSlideViewHolder(imageView).also { current.onBindImageSlide(position, it) }
        }
        removeAllViews()
        addView(holder.itemView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        schedule()
    }

    private fun schedule() {
        handler.removeCallbacks(advance)
        val count = adapter?.getItemCount() ?: 0
        if (intervalMs > 0 && isAttachedToWindow && count > 1 && (loop || selected < count - 1)) {
            handler.postDelayed(advance, intervalMs.toLong())
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        schedule()
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(advance)
        super.onDetachedFromWindow()
    }

    companion object {
        internal var imageLoadingService: ImageLoadingService? = null

        /** Sets the loader every slide's bindImageSlide goes through. */
        @JvmStatic
        fun init(service: ImageLoadingService) {
            imageLoadingService = service
        }
    }
}
