/*
 * A screen where a user with a stored session changes their password. onCreate reads the user id
 * from the "MyPrf" preferences and wires the submit button. The button's handler checks the three
 * fields in a fixed order and stops at the first failure with a snackbar on mainrelay. Only when
 * every check passes does apichangepassword post the old and new passwords with that id through
 * AppUtils' service. The progress dialog is shown before the call and dismissed on every reply
 * path. A "true" status opens Home and finishes this screen.
 */
package com.e.dreamstarline2

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.e.bitcoin.Utitly.Progressbar
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.krys.kotlinamritlife.NetworkCall.AppUtils
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Changenewpassword : AppCompatActivity() {
    lateinit var edtpassword: ShowHidePasswordEditText
    lateinit var edtoldpassword: ShowHidePasswordEditText
    lateinit var edtconfirmpassword: ShowHidePasswordEditText
    lateinit var btnsubmit: AppCompatButton
    lateinit var imgback: ImageView
    lateinit var pDialog: ProgressDialog
    lateinit var mainrelay: RelativeLayout
    /**
     * Set in onCreate from the "user_id" entry; it is null if none was saved, and Gson's
     * addProperty then writes a JSON null for it.
     */
    var userid: String? = ""
    var  mobilenumber: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_changenewpassword)
        imgback=findViewById(R.id.imgback)
        imgback.setOnClickListener {
            onBackPressed() }
        mainrelay=findViewById(R.id.mainrelay)
        edtconfirmpassword=findViewById(R.id.edtconfirmpassword)
        edtpassword=findViewById(R.id.edtpassword)
        edtoldpassword=findViewById(R.id.edtoldpassword)
        btnsubmit=findViewById(R.id.btnsubmit)
        pDialog= Progressbar.progressDialog(this)
        // Keeps the dialog hidden until apichangepassword shows it for a request.
        pDialog.dismiss()
        val session = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = session.getString("user_id", null)
        mobilenumber =session.getString("mobile", null)
        // SHOW_IMPLICIT only asks for the keyboard, so the system may decline to show it.
        edtoldpassword.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edtoldpassword,InputMethodManager.SHOW_IMPLICIT);
        btnsubmit.setOnClickListener{
            hideKeyboard()
            // The first failing check wins: old password "abc" stops here at the length check,
            // even if the new-password fields are empty.
            if (edtoldpassword.getText().length == 0) {
                Snackbar.make(mainrelay, "Please enter your old password ", Snackbar.LENGTH_SHORT)
                    .show()
            } else if (edtoldpassword.length() < 5) {
                Snackbar.make(
                    mainrelay, "Old password must be of atleast 5 characters length",
                    Snackbar.LENGTH_SHORT
                ).show()
            } else if (edtpassword.getText().length == 0) {
                Snackbar.make(mainrelay, "Please enter your new password ", Snackbar.LENGTH_SHORT)
                    .show()
            } else if (edtpassword.getText().toString().trim { it <= ' ' }.length < 5) {
                Snackbar.make(
                    mainrelay, "New password must be of atleast 5 characters length",
                    Snackbar.LENGTH_SHORT
                ).show()
            } else if (edtconfirmpassword.getText().length == 0) {
                Snackbar.make(mainrelay,"Please enter your confirm password", Snackbar.LENGTH_SHORT)
                    .show()
            }
            else if (edtpassword.getText().toString() != edtconfirmpassword.getText().toString()) {
                Snackbar.make(mainrelay, "Password Not matching", Snackbar.LENGTH_SHORT).show()
            } else {
                // The old password is trimmed only here; the length check above saw it untrimmed.
                apichangepassword(
                    edtoldpassword.getText().toString().trim { it <= ' ' },
                    edtpassword.getText().toString().trim { it <= ' ' })
            }
        }
    }
    private fun hideKeyboard() {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
        } /* Hides input method (keyboard)*/

    /**
     * Offline, no request is built, and the user gets only the no-internet snackbar.
     */
    fun apichangepassword(oldpassword: String, password: String) {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
                var params = JsonObject()
                params.addProperty("app_key", AppUtils.getApiKey())
                params.addProperty("old_pass", oldpassword)
                params.addProperty("user_id", userid)
                params.addProperty("new_pass", password)
                // enqueue runs the call off the main thread and delivers onResponse or onFailure
                // back for the UI updates below.
                AppUtils.getService().apichangepassword(params)
                    .enqueue(object : Callback<JsonObject?> {
                        override fun onResponse(
                            call: Call<JsonObject?>,
                            response: Response<JsonObject?>
                        ) {
                            // isSuccessful covers HTTP 2xx only; an error status in a 200 reply is
                            // read from the body's "status" field instead.
                            if (response.isSuccessful) {
                                // The Gson body is turned back into text and parsed as an org.json
                                // object to read "status" and "msg".
                                val data = response.body()!!.toString()
                                val jsonResponse = JSONObject(data)
                                // Only the text "true" counts as success; any other status shows
                                // the server's "msg" in a snackbar and leaves the form filled for
                                // another try.
                                if (jsonResponse!!.getString("status").equals("true")) {
                                      pDialog.dismiss()
                                    val intent = Intent(this@Changenewpassword, Home::class.java)
                                    // This activity finishes, so Back from Home does not return
                                    // to the used form.
                                    startActivity(intent)
                                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                            // A toast, so the message stays in sight over Home.
                            Toast.makeText(this@Changenewpassword, jsonResponse!!.getString("msg"), Toast.LENGTH_SHORT).show()
                            finish()
                                } else {
                                    pDialog.dismiss()
                                    Snackbar.make(mainrelay, jsonResponse!!.getString("msg"), Snackbar.LENGTH_SHORT).show()
                                }
                            } else {
                                pDialog.dismiss()
                                // A 500 gets its own message, and every other non-2xx code gets
                                // the generic one.
                                if (response.code() == 500) {
                                    Toast.makeText(
                                        this@Changenewpassword,
                                        "Internal server error",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    Toast.makeText(
                                        this@Changenewpassword,
                                        "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }

                        // Reached when no HTTP reply is received or the reply cannot be read, so
                        // the dialog is dismissed here too, not just in onResponse.
                        override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                            pDialog.dismiss()
                            Toast.makeText(this@Changenewpassword, t.message, Toast.LENGTH_SHORT)
                                .show()
                        }
                    })

        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
