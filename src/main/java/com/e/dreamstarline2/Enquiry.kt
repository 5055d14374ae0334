package com.e.dreamstarline2

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat

/** Opened from Home without extras: the admin's number saved at login, to message on WhatsApp or to call, as Home does. */
class Enquiry : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enquiry)
        findViewById<ImageView>(R.id.imgback).setOnClickListener { onBackPressed() }
        val mobile_no = getSharedPreferences("MyPrf", MODE_PRIVATE).getString("whatappnumber", "")
        findViewById<TextView>(R.id.tvmobile).text = mobile_no
        findViewById<View>(R.id.lvwhatapp).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + mobile_no)))
        }
        // Without CALL_PHONE the permission is asked for (code 101, as on Home) and the call waits for a later tap.
        findViewById<View>(R.id.lvmobile).setOnClickListener {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE), 101)
            } else {
                startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile_no)))
            }
        }
    }
}
