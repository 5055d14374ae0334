package com.e.dreamstarline2

import android.view.View
import android.widget.AdapterView

/**
 * Acts the same as OpenItemClickListener and writes to setSelectedItem.
 */
internal class SangamOpenItemClickListener(private val outer: DashboradFormHolder) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        outer.form.setSelectedItem(parent.getItemAtPosition(position).toString())
    }
}
