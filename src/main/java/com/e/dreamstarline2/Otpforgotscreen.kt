/*
 * Validates locally in a fixed order: OTP present and equal to the extra, new password present, at
 * least five characters after trimming, and equal to its confirmation. Only then does it call
 * apiforgetchangepassword with the app key, the mobile from the extras and the trimmed password. A
 * progress dialog covers the call and is dismissed on every reply and failure. On status "true"
 * the message is toasted, MainActivity is started with CLEAR_TOP and this screen finishes;
 * otherwise the server message or a status-code toast is shown and the user can try again.
 */
package com.e.dreamstarline2

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import com.e.bitcoin.Utitly.Progressbar
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.krys.kotlinamritlife.NetworkCall.AppUtils
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Checks the OTP sent by apiforgetcheckmobile (extras "otp", "mobile") and sets the new password
 * typed twice; then back to the login page.
 */
class Otpforgotscreen : BaseActivity() {
    lateinit var edtotp: EditText
    lateinit var edtpassword: EditText
    lateinit var edtconfirmpassword: EditText
    lateinit var btnsubmit: AppCompatButton
    lateinit var mainrelay: RelativeLayout
    lateinit var pDialog: ProgressDialog
    /**
     * Expected OTP from the extras. It is null when the extra is absent, and then no typed value
     * matches.
     */
    var otp: String? = ""
    /**
     * Mobile from the extras, sent as the account to change.
     */
    var mobile: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otpforgotscreen)
        edtotp = findViewById(R.id.edtotp)
        edtpassword = findViewById(R.id.edtpassword)
        edtconfirmpassword = findViewById(R.id.edtconfirmpassword)
        btnsubmit = findViewById(R.id.btnsubmit)
        mainrelay = findViewById(R.id.mainrelay)
        // Dismissed at once, so it stays hidden until a request is made.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        otp = intent.getStringExtra("otp")
        mobile = intent.getStringExtra("mobile")

        btnsubmit.setOnClickListener {
            // Only the first failing check is shown.
            if (edtotp.text.isEmpty()) {
                Snackbar.make(mainrelay, "Please enter the OTP", Snackbar.LENGTH_SHORT).show()
            } else if (edtotp.text.toString().trim() != otp) {
                Snackbar.make(mainrelay, "Invalid OTP", Snackbar.LENGTH_SHORT).show()
            } else if (edtpassword.text.isEmpty()) {
                Snackbar.make(mainrelay, "Please enter your new password ", Snackbar.LENGTH_SHORT).show()
            } else if (edtpassword.text.toString().trim().length < 5) {
                Snackbar.make(mainrelay, "New password must be of atleast 5 characters length", Snackbar.LENGTH_SHORT).show()
            } else if (edtpassword.text.toString() != edtconfirmpassword.text.toString()) {
                Snackbar.make(mainrelay, "Password Not matching", Snackbar.LENGTH_SHORT).show()
            } else {
                apiforgetchangepassword(edtpassword.text.toString().trim())
            }
        }
    }

    fun apiforgetchangepassword(password: String) {
        if (AppUtils.isNetworkAvalilable(this)) {
            // Shown for the length of the call and dismissed in both callbacks.
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            jsonObject.addProperty("mobile", mobile)
            jsonObject.addProperty("new_pass", password)
            AppUtils.getService().apiforgetchangepassword(jsonObject).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    pDialog.dismiss()
                    // A successful HTTP reply can still carry a status other than "true", which is
                    // shown as a snackbar.
                    if (response.isSuccessful) {
                        val json = JSONObject(response.body()!!.toString())
                        if (json.getString("status") == "true") {
                            Toast.makeText(this@Otpforgotscreen, json.getString("msg"), Toast.LENGTH_SHORT).show()
                            // CLEAR_TOP returns to the login tabs and closes any screens above an
                            // existing MainActivity in this task.
                            startActivity(Intent(this@Otpforgotscreen, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                            finish()
                        } else {
                            Snackbar.make(mainrelay, json.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else if (response.code() == 500) {
                        Toast.makeText(this@Otpforgotscreen, "Internal server error", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@Otpforgotscreen, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Otpforgotscreen, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // Without a network nothing is sent and the dialog never shows.
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
