package com.e.dreamstarline2

import android.view.View
import android.widget.AdapterView

/**
 * Acts the same as OnCreate5CloseItemListener and writes to setSelectedItemclose.
 */
internal class OnCreate5CloseItemListenerAlt(private val outer: DashboradFormOnCreate5) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        outer.form.setSelectedItemclose(parent.getItemAtPosition(position).toString())
    }
}
