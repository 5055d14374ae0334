package com.e.dreamstarline2

import android.view.View
import android.widget.AdapterView

/**
 * Acts the same as CloseItemClickListener and writes to setSelectedItemclose.
 */
internal class SangamCloseItemClickListener(private val outer: DashboradFormHolder) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        outer.form.setSelectedItemclose(parent.getItemAtPosition(position).toString())
    }
}
