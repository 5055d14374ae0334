/*
 * Compares the typed OTP with the "otp" extra and posts the registration only on a match. The
 * request joins name, email and mobile from the "MyPrf" preferences with the password and the
 * "security" PIN from this screen's extras, plus the app key. A progress dialog covers the call
 * and is dismissed on every reply and failure. On status "true" the message is toasted,
 * MainActivity comes back with CLEAR_TOP and this screen finishes; otherwise the message or a
 * status-code toast is shown and the OTP can be entered again.
 */
package com.e.dreamstarline2

import android.app.ProgressDialog
import android.content.Context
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
 * Checks the OTP sent by checklogin (extra "otp") and creates the account from what SignupFragment
 * saved and handed on (password and PIN as extras, never stored); then back to the login page.
 */
class Otpscreen : BaseActivity() {
    lateinit var edtotp: EditText
    lateinit var btnverify: AppCompatButton
    lateinit var mainrelay: RelativeLayout
    lateinit var pDialog: ProgressDialog
    /**
     * Expected OTP from the extras. It is null when the extra is absent, and then no typed value
     * matches.
     */
    var otp: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otpscreen)
        edtotp = findViewById(R.id.edtotp)
        btnverify = findViewById(R.id.btnverify)
        mainrelay = findViewById(R.id.mainrelay)
        // Dismissed at once, so it stays hidden until apiuserregister runs.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        otp = intent.getStringExtra("otp")

        btnverify.setOnClickListener {
            if (edtotp.text.isEmpty()) {
                Snackbar.make(mainrelay, "Please enter the OTP", Snackbar.LENGTH_SHORT).show()
            } else if (edtotp.text.toString().trim() != otp) {
                Snackbar.make(mainrelay, "Invalid OTP", Snackbar.LENGTH_SHORT).show()
            } else {
                apiuserregister()
            }
        }
    }

    fun apiuserregister() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            // Name, email and mobile come from the preferences, and any missing key is sent as an
            // empty string.
            val prefs = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            jsonObject.addProperty("user_name", prefs.getString("name", ""))
            jsonObject.addProperty("email", prefs.getString("email", ""))
            jsonObject.addProperty("mobile", prefs.getString("mobile", ""))
            // Password and PIN are read from this screen's extras at send time.
            jsonObject.addProperty("password", intent.getStringExtra("password"))
            jsonObject.addProperty("security_pin", intent.getStringExtra("security"))
            AppUtils.getService().apiuserregister(jsonObject).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    pDialog.dismiss()
                    if (response.isSuccessful) {
                        val json = JSONObject(response.body()!!.toString())
                        // A successful HTTP reply can still carry a status other than "true",
                        // which is shown as a snackbar.
                        if (json.getString("status") == "true") {
                            Toast.makeText(this@Otpscreen, json.getString("msg"), Toast.LENGTH_SHORT).show()
                            // CLEAR_TOP returns to the login tabs and closes any screens above an
                            // existing MainActivity in this task.
                            startActivity(Intent(this@Otpscreen, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                            finish()
                        } else {
                            Snackbar.make(mainrelay, json.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else if (response.code() == 500) {
                        Toast.makeText(this@Otpscreen, "Internal server error", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@Otpscreen, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Otpscreen, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // Without a network nothing is sent and the dialog never shows.
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
