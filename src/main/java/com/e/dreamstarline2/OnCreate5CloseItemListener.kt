package com.e.dreamstarline2

import android.view.View
import android.widget.AdapterView

/**
 * Passes the string form of the tapped item to setSelectedItemclose.
 */
internal class OnCreate5CloseItemListener(private val outer: DashboradFormOnCreate5) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        outer.form.setSelectedItemclose(parent.getItemAtPosition(position).toString())
    }
}
