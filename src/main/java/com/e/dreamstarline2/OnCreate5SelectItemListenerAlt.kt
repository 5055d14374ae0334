package com.e.dreamstarline2

import android.view.View
import android.widget.AdapterView

/**
 * Acts the same as OnCreate5SelectItemListener and writes to setSelectedItem.
 */
internal class OnCreate5SelectItemListenerAlt(private val outer: DashboradFormOnCreate5) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        outer.form.setSelectedItem(parent.getItemAtPosition(position).toString())
    }
}
