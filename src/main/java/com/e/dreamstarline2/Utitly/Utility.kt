/*
 * Hands callers in this package the ProgressDialog that Progressbar.progressDialog builds for a
 * context.
 */
package com.e.dreamstarline2.Utitly

import android.app.ProgressDialog
import android.content.Context
import com.e.bitcoin.Utitly.Progressbar

object Utility {
    @JvmStatic
    fun progressDialog(context: Context): ProgressDialog = Progressbar.progressDialog(context)
}
