package com.e.dreamstarline2

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.e.dreamstarline2.Utitly.App

/** The screens' base: each is created in the language kept by App.localeManager. */
open class BaseActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(App.localeManager.setLocale(newBase))
    }
}
