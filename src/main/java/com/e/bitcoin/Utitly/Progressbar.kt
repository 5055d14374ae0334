/*
 * Builds a progress dialog that cannot be cancelled and shows a custom layout over a transparent
 * window background. Both builders run identical steps, and openDialog delegates to the first one.
 */
package com.e.bitcoin.Utitly

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable

import com.e.dreamstarline2.R

class Progressbar {
    companion object {
        fun progressDialog(mContext: Context): ProgressDialog {
            val dialog = ProgressDialog(mContext)
            try {
                dialog.show()
                dialog.setCancelable(false)
                // A null window throws here and the empty catch swallows the error. The dialog can
                // then come back already shown but without the transparent background or custom
                // layout.
                val window = dialog.window!!
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.setContentView(R.layout.layout_progress)
            } catch (e: Exception) {
            }
            // The dialog is returned whether or not setup failed. Once setCancelable(false) has
            // run, the user cannot cancel it, so the caller must dismiss it.
            return dialog
        }

        /**
         * A progress dialog for a page that is loading; the caller dismisses it once loaded.
         */
        fun openDialog(mContext: Context): ProgressDialog = progressDialog(mContext)

        /**
         * Repeats progressDialog step for step.
         */
        fun progressDialog1(mContext: Context): ProgressDialog {
            val dialog = ProgressDialog(mContext)
            try {
                dialog.show()
                dialog.setCancelable(false)
                val window = dialog.window!!
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog.setContentView(R.layout.layout_progress)
            } catch (e: Exception) {
            }
            return dialog
        }
    }
}
