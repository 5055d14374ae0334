/*
 * Passes the text of the tapped drop-down entry to the held DashboradForm through
 * setSelectedItemclose; toString lets adapters hold non-String items.
 */
package com.e.dreamstarline2

import android.view.View
import android.widget.AdapterView

internal class CloseItemClickListener(private val outer: DashboradFormHolder) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        outer.form.setSelectedItemclose(parent.getItemAtPosition(position).toString())
    }
}
