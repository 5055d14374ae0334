/*
 * Asks for a mobile number on the login layout, checks it locally, and sends it to a
 * forgot-password check before moving to the OTP screen. A tap on the button hides the keyboard
 * and runs the empty and length checks. Only when both pass does it call apiforgetcheckmobile with
 * the trimmed number. That method queues an asynchronous Retrofit call, whose callback either
 * opens Otpforgotscreen with the returned OTP or shows the server or HTTP error. The progress
 * dialog is the one shared piece of state: it is shown before the call and dismissed in each
 * response branch and on failure.
 */
package com.e.dreamstarline2

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.e.bitcoin.Utitly.Progressbar
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.krys.kotlinamritlife.NetworkCall.AppUtils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Forgotpassword : AppCompatActivity() {
    /**
     * Shown only while a request is queued, and dismissed in every callback branch and in the
     * offline branch.
     */
    lateinit var pDialog: ProgressDialog
    lateinit var edtphone: EditText
    lateinit var mainrelay: RelativeLayout
    lateinit var login: AppCompatButton
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Dismissed at once so the dialog stays hidden until a request calls show().
        pDialog = Progressbar.progressDialog(this@Forgotpassword)
        pDialog.dismiss()
        edtphone = findViewById(R.id.edtphone)
        mainrelay = findViewById(R.id.mainrelay)
        login = findViewById(R.id.login)


        // Focuses the phone field and asks for the soft keyboard so the user can type right away.
        edtphone!!.requestFocus()

        val imgr = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imgr.showSoftInput(edtphone, InputMethodManager.SHOW_IMPLICIT)

        login!!.setOnClickListener(object : View.OnClickListener {


            override fun onClick(v: View?) {
                hideKeyboard()
                // Both checks run on the untrimmed text. For example, 9876543 (7 characters) gets
                // the length message, while any input of 10 or more characters passes and is
                // trimmed only afterwards, so spaces count toward the minimum.
                if (edtphone!!.getText().length == 0) {
                    Snackbar.make(mainrelay, R.string.errorPhone, Snackbar.LENGTH_SHORT).show()
                } else if (edtphone!!.getText().length < 10) {
                    Snackbar.make(mainrelay, R.string.errorPhoneLength, Snackbar.LENGTH_SHORT)
                        .show()
                } else {
                    val mobilenumber = edtphone!!.getText().toString()
                    apiforgetcheckmobile(mobilenumber.trim())
                }

            }
        })


    }

    fun apiforgetcheckmobile(mobilenumber: String?) {
        if (AppUtils.isNetworkAvalilable(this@Forgotpassword)) {

            pDialog.show()
            val myAPIInterface =
                AppUtils.getService()!!
            val params = JsonObject()
            params.addProperty("app_key", AppUtils.getApiKey())
            params.addProperty("mobile", mobilenumber)
            val checkMobileCall: Call<JsonObject> = myAPIInterface.apiforgetcheckmobile(params)
            checkMobileCall.enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {

                    if (response.isSuccessful()) {
                        // The Gson body is turned back into text and reparsed with org.json so
                        // fields can be read by key; a status equal to the string "true" means the
                        // number was accepted.
                        val str = response.body()!!.toString()
                        val jsonObject: JSONObject
                        jsonObject = JSONObject(str)
                        var status = ""
                        status = jsonObject.getString("status")
                        if (status == "true") {
                            pDialog.dismiss()
                            val intent =
                                Intent(this@Forgotpassword, Otpforgotscreen::class.java)
                            // The OTP from the response and the trimmed number go to
                            // Otpforgotscreen as extras; this activity is not finished and stays
                            // on the back stack.
                            intent.putExtra("otp", jsonObject.getString("otp"))
                            intent.putExtra("mobile", mobilenumber.toString())
                            startActivity(intent)
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout);


                        } else {
                            pDialog.dismiss()
                            // For any other status, the server's msg text is shown.
                            Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show()

                        }
                    } else {
                        pDialog.dismiss()
                        // For non-2xx replies, code 500 gets its own toast and every other code
                        // shares the generic one.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@Forgotpassword,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        } else {
                            Toast.makeText(
                                this@Forgotpassword,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    }
                }

                // Network or body-conversion failures land here, and the throwable's message is
                // shown as given.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Forgotpassword, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        }else{
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard for whichever view holds focus; if no view does, the token passed is
        // null.
        imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
    }

}
