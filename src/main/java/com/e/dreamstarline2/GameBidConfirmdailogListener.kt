/*
 * Click listener that closes the Dialog given to its constructor whenever a view it is attached to
 * is clicked.
 */
package com.e.dreamstarline2

import android.app.Dialog
import android.view.View

class GameBidConfirmdailogListener : View.OnClickListener {
    private val dialog: Dialog

    constructor(dialog: Dialog) {
        this.dialog = dialog
    }

    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
