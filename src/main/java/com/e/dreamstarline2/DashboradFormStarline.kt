/*
 * Reuses the whole DashboradForm flow and changes only the open members it overrides: the starline
 * flag, which hides both session tabs, the dropdown listeners, the confirm dialog's cancel and the
 * submit endpoint.
 */
package com.e.dreamstarline2

import android.app.Dialog
import android.view.View
import android.widget.AutoCompleteTextView
import com.google.gson.JsonObject
import com.krys.kotlinamritlife.NetworkCall.AppUtils
import retrofit2.Call

/**
 * The bid form for a starline market (extras as DashboradForm's, codes "1".."7"): no Open/Close
 * choice, and the bids go to apistarlinesubmitbid.
 */
class DashboradFormStarline : DashboradForm() {
    override val starline: Boolean
        get() = true

    /**
     * Does not branch on the sangam codes; both dropdowns always get the plain item listeners,
     * which only record the tapped text.
     */
    override fun setDropdownListeners(open: AutoCompleteTextView, close: AutoCompleteTextView) {
        val holder = DashboradFormHolder(this)
        open.onItemClickListener = OpenItemClickListener(holder)
        close.onItemClickListener = CloseItemClickListener(holder)
        open.setOnDismissListener(GameBidOpenDismissListener())
        close.setOnDismissListener(GameBidCloseDismissListener())
    }

    override fun cancelListener(dialog: Dialog): View.OnClickListener = GameBidConfirmdailogListener(dialog)

    override fun submitCall(params: JsonObject): Call<JsonObject> = AppUtils.service.apistarlinesubmitbid(params)
}
