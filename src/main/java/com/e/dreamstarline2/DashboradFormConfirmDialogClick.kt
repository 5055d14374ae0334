/*
 * Click handler that only dismisses the Dialog passed to its constructor, whichever view is
 * clicked.
 */
package com.e.dreamstarline2

import android.app.Dialog
import android.view.View

internal class DashboradFormConfirmDialogClick(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
