/*
 * Passes the text of the tapped drop-down entry to the held form's setSelectedItem; toString lets
 * adapters hold non-String items.
 */
package com.e.dreamstarline2

import android.view.View
import android.widget.AdapterView

internal class OpenItemClickListener(private val outer: DashboradFormHolder) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        outer.form.setSelectedItem(parent.getItemAtPosition(position).toString())
    }
}
