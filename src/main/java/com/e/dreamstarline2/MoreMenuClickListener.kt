/*
 * Opens a popup menu anchored to home.imgmore that switches the app language through
 * home.setNewLocale.
 */
package com.e.dreamstarline2

import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu

internal class MoreMenuClickListener(private val home: Home) : View.OnClickListener{
    override fun onClick(view: View?) {
        val popupMenu = PopupMenu(home, home.imgmore)
        popupMenu.menuInflater.inflate(R.menu.popup_menu, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when {
                    // Hindi and English map to the codes "hi" and "en"; any other item falls
                    // through and changes nothing.
                    item.itemId == R.id.hindi -> home.setNewLocale(
                        "hi",
                        false
                    )
                    item.itemId == R.id.english -> home.setNewLocale(
                        "en",
                        false
                    )
                }
                // Returning true marks every item click as handled.
                return true
            }
        })
        popupMenu.show()
    }

}
