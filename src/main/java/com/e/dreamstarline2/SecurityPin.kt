package com.e.dreamstarline2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import com.google.android.material.snackbar.Snackbar

/**
 * Asks for the security PIN saved at login. Screen "1" (after login and at launch) opens Home;
 * screen "2" confirms a withdrawal request (paymentmethod, point).
 */
class SecurityPin : BaseActivity() {
    lateinit var edtpin: EditText
    lateinit var btnsubmit: AppCompatButton
    lateinit var mainrelay: RelativeLayout
    var paymentmethod: String? = ""
    var point: String? = ""
    var note: String? = ""
    var screen: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_security_pin)
        edtpin = findViewById(R.id.edtpin)
        btnsubmit = findViewById(R.id.btnsubmit)
        mainrelay = findViewById(R.id.mainrelay)
        paymentmethod = intent.getStringExtra("paymentmethod")
        point = intent.getStringExtra("point")
        note = intent.getStringExtra("note")
        screen = intent.getStringExtra("screen")
        val prefs = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)

        btnsubmit.setOnClickListener {
            hideKeyboard()
            if (edtpin.text.isEmpty()) {
                Snackbar.make(mainrelay, "Please enter your security pin", Snackbar.LENGTH_SHORT).show()
            } else if (edtpin.text.toString() != prefs.getString("security_pin", null)) {
                Snackbar.make(mainrelay, "Wrong security pin", Snackbar.LENGTH_SHORT).show()
            } else if (screen == "1") {
                prefs.edit().putString("pinenter", "1").commit()
                startActivity(Intent(this, Home::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                finish()
            } else {
                // screen "2": the withdrawal request (issue Wallet).
            }
        }
    }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(edtpin.windowToken, 0)
    }
}
