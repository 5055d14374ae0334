/*
 * Singleton dismiss callback whose onDismiss returns at once, doing nothing when its list closes.
 */
package com.e.dreamstarline2

import android.widget.AutoCompleteTextView

internal object SangamOpenDismissListener : AutoCompleteTextView.OnDismissListener {
    override fun onDismiss() {
        return
    }
}
