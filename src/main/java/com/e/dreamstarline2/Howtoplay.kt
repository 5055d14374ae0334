package com.e.dreamstarline2

import android.os.Bundle
import android.widget.ImageView

/** Opened from Home without extras: a plain screen with its title and a back control. */
class Howtoplay : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_howtoplay)
        findViewById<ImageView>(R.id.imgback).setOnClickListener { onBackPressed() }
    }
}
