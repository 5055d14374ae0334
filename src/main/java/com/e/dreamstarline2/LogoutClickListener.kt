/*
 * Shows a custom confirmation dialog when the logout view is tapped. Confirming removes the stored
 * user_id and pinenter keys, starts MainActivity and finishes Home, while declining only closes
 * the dialog.
 */
package com.e.dreamstarline2

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView

internal class LogoutClickListener(private val home: Home) : View.OnClickListener {

    override fun onClick(v: View?) {
        val dialog = Dialog(home)
        val inflater: LayoutInflater = home.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val customDialogView: View = inflater.inflate(R.layout.dialoglogout, null, false)
        val window: Window? = dialog.getWindow()
        // The transparent window background lets the roundalert drawable set on the view below
        // give the dialog its visible shape.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        customDialogView.background = home.resources.getDrawable(
            R.drawable.roundalert
        )
        dialog.setContentView(customDialogView)

        val yes = dialog.findViewById<TextView>(R.id.yes)
        val no = dialog.findViewById<TextView>(R.id.no)
        dialog.show()
        yes.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // commit writes to disk before it returns, so the removal is complete before
                // MainActivity is launched.
                val editor = home.getSharedPreferences("MyPrf", Context.MODE_PRIVATE).edit()
                editor.remove("user_id")
                editor.remove("pinenter")
                editor.commit()
                val intent = Intent(home, MainActivity::class.java)
                home.startActivity(intent)
                home.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                // finish removes Home from the back stack, so pressing Back from MainActivity does
                // not return to it.
                home.finish()
                dialog.dismiss()
            }
        })
        no.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
    }

}
