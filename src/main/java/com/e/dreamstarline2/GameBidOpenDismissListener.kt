/*
 * AutoCompleteTextView dismiss listener; closing the dropdown triggers no action.
 */
package com.e.dreamstarline2

import android.widget.AutoCompleteTextView

class GameBidOpenDismissListener : AutoCompleteTextView.OnDismissListener {
    override fun onDismiss() {}
}
