/*
 * Runs a signup form that checks name, email, phone, password and security pin in a fixed order,
 * then asks a remote checklogin service to send an OTP for the phone number. The click handler in
 * onCreateView checks the fields and calls checklogin, which posts the app key and mobile number
 * and handles the reply in a Retrofit callback. When the reply has status "true", name, email and
 * mobile are saved under the "MyPrf" preferences and Otpscreen is started with the otp, password
 * and security pin as intent extras. The progress dialog is shared by the click path and the
 * callbacks, and onCreateView must bind every view before any click.
 */
package com.e.dreamstarline2.Fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import com.e.bitcoin.Utitly.Progressbar
import com.e.dreamstarline2.Otpscreen
import com.e.dreamstarline2.R
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.krys.kotlinamritlife.NetworkCall.AppUtils
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.regex.Pattern

class SignupFragment : Fragment() {
    lateinit var edtphone: EditText
    lateinit var edtpassword: ShowHidePasswordEditText
    lateinit var edtname: EditText
    lateinit var edtemail: EditText
    lateinit var edtsecurity: ShowHidePasswordEditText
    lateinit var btnnext: AppCompatButton
    lateinit var mainrelay: RelativeLayout
    lateinit var pDialog: ProgressDialog
    /**
     * Set from the trimmed email field on each click, before any check reads it.
     */
    lateinit var emailv: String

    private val EMAIL_ADDRESS_PATTERN =
        Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}")


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_signup, container, false)
        btnnext = view.findViewById(R.id.btnnext)
        mainrelay = view.findViewById(R.id.mainrelay)
        edtphone = view.findViewById(R.id.edtphone1)
        edtpassword = view.findViewById(R.id.edtpassword)
        edtname = view.findViewById(R.id.edtname)
        edtemail = view.findViewById(R.id.edtemail)
        edtsecurity = view.findViewById(R.id.edtsecurity)
        // Dismissed at once, so the dialog is shown only when checklogin sends a request.
        pDialog = Progressbar.progressDialog(activity!!)
        pDialog.dismiss()


        btnnext.setOnClickListener {

            hideKeyboard()
            emailv = edtemail.text.toString().trim()

            // Only the first failing check shows a message. Emptiness is tested on the raw text,
            // so a name of three spaces passes both name checks.
            if (edtname.text.isEmpty()) {
                Snackbar.make(mainrelay, "Please enter your name", Snackbar.LENGTH_SHORT).show()
            } else if (edtname.length() < 3) {
                Snackbar.make(
                    mainrelay,
                    "Name must be of atleast 3 characters length",
                    Snackbar.LENGTH_SHORT
                ).show()
            } else if (edtemail.text.isEmpty()) {
                Snackbar.make(mainrelay, "Please enter your email", Snackbar.LENGTH_SHORT).show()
            } else if (!isValidEmail(emailv)) {
                Snackbar.make(mainrelay, "Please enter a valid email address", Snackbar.LENGTH_SHORT).show()
            }
            else if (edtphone.text.isEmpty()) {
                Snackbar.make(mainrelay, R.string.errorPhone, Snackbar.LENGTH_SHORT).show()
            } else if (edtphone.text.length < 10) {
                Snackbar.make(mainrelay, R.string.errorPhoneLength, Snackbar.LENGTH_SHORT)
                    .show()
            } else if (edtpassword.text.isEmpty()) {
                Snackbar.make(mainrelay, R.string.errorPass, Snackbar.LENGTH_SHORT).show()
            } else if (edtpassword.text.toString().trim().length < 5) {
                Snackbar.make(
                    mainrelay,
                    "New password must be of atleast 5 characters length",
                    Snackbar.LENGTH_SHORT
                ).show()
            } else if (edtsecurity.text.isEmpty()) {
                Snackbar.make(mainrelay, "Please enter your security", Snackbar.LENGTH_SHORT)
                    .show()
            } else if (edtsecurity.length() < 4) {
                Snackbar.make(
                    mainrelay,
                    "Security pin must be of atleast 4 characters length",
                    Snackbar.LENGTH_SHORT
                ).show()
            } else {
                // Only phone and password are passed; name, email and pin are read again from the
                // fields when the reply arrives.
                checklogin(edtphone.text.toString().trim(), edtpassword.text.toString().trim())
            }

        }


        return view
    }

    fun isValidEmail(email: String): Boolean {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches()
    }


    private fun hideKeyboard() {
        val inputManager = activity!!
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Uses the focused view's token; with nothing focused the token is null.
        inputManager.hideSoftInputFromWindow(
            activity!!.currentFocus?.windowToken,
            0
        )

    }


    // Requests an OTP for the mobile number and stores the signup details for the OTP screen
    fun checklogin(mobile: String, password: String) {
        // With no network, no request is sent and the else branch shows the no-internet message.
        if (AppUtils.isNetworkAvalilable(activity!!)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            jsonObject.addProperty("mobile", mobile)


            AppUtils.getService().checklogin(jsonObject)
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                        // The reply can arrive after the fragment has left its activity; returning
                        // here keeps the activity!! calls below from throwing.
                        if (activity == null) return
                        if (response.isSuccessful) {
                            // The mobile number is stored for any successful HTTP reply, before
                            // the status is read, so it is saved even when the server rejects the
                            // request.
                            val pref =
                                activity!!.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
                            val edit = pref.edit()
                            edit.putString("mobileno", mobile)
                            edit.apply()
                            edit.commit()

                            // The body is read as JSON text; getString throws if "status" is
                            // missing.
                            val json = response.body()!!.toString()
                            val jsonObject = JSONObject(json)
                            // Status is compared as the string "true", so a reply of "false" or
                            // "1" takes the error branch.
                            if (jsonObject.getString("status") == "true") {
                                pDialog.dismiss()

                                val i = Intent(activity!!, Otpscreen::class.java)
                                val pref1 =
                                    activity!!.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
                                val edit1 = pref1.edit()
                                // The OTP comes from the reply. Password and pin travel in the
                                // intent, while name, email and mobile go to the shared
                                // preferences.
                                i.putExtra("otp", jsonObject.getString("otp"))
                                edit1.putString("name", edtname.text.toString().trim())
                                edit1.putString("email", edtemail.text.toString().trim())
                                edit1.putString("mobile", mobile)
                                i.putExtra("password", password)
                                i.putExtra("security", edtsecurity.text.toString().trim())
                                edit1.apply()
                                edit1.commit()
                                startActivity(i)
                            } else {
                                pDialog.dismiss()
                                // Shows the server's own "msg" text.
                                Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT)
                                    .show()
                            }

                        } else {
                            pDialog.dismiss()
                            // Code 500 gets its own message; every other non-success code shows
                            // the generic one.
                            if (response.code() == 500) {
                                Toast.makeText(activity!!, "Internal server error", Toast.LENGTH_SHORT)
                                    .show()
                            } else {
                                Toast.makeText(
                                    activity!!,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                )
                                    .show()
                            }
                        }

                    }

                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        if (activity == null) return
                        pDialog.dismiss()
                        // The throwable's message may be null, which gives an empty toast.
                        Toast.makeText(activity!!, t.message, Toast.LENGTH_SHORT)
                            .show()
                    }

                })
        } else {
            // The dialog was not shown on this path; dismissing keeps it hidden.
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()

        }
    }
}
