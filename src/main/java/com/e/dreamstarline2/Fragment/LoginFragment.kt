/*
 * Login screen that checks a phone number and password, posts them as a JSON body through
 * AppUtils.service, and on a "true" status saves the returned profile in the "MyPrf" preferences
 * and opens SecurityPin. onCreateView binds the views, links the recovery text to Forgotpassword
 * and gives the login button local checks that lead into apiuserlogin. The pDialog field is
 * created in onCreateView and reused by apiuserlogin, so the request must start only after the
 * view exists.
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
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment

import com.e.bitcoin.Utitly.Progressbar
import com.e.dreamstarline2.Forgotpassword
import com.e.dreamstarline2.R
import com.e.dreamstarline2.SecurityPin
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.krys.kotlinamritlife.NetworkCall.AppUtils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginFragment : Fragment() {

    lateinit var edtphone: EditText
    lateinit var login: AppCompatButton
    lateinit var edtpassword: EditText
    lateinit var tipassrecovery: TextView
    lateinit var mainrelay: RelativeLayout
    lateinit var pDialog: ProgressDialog
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_login, container, false)
        edtphone = view.findViewById(R.id.edtphone)
        edtpassword = view.findViewById(R.id.edtpassword)
        login = view.findViewById(R.id.login)
        tipassrecovery = view.findViewById(R.id.tipassrecovery)
        mainrelay = view.findViewById(R.id.mainrelay)
        // The dialog is dismissed right after creation so it stays hidden until apiuserlogin shows
        // it.
        pDialog = Progressbar.progressDialog(activity!!)
        pDialog.dismiss()
        tipassrecovery.setOnClickListener {
            startActivity(Intent(activity!!, Forgotpassword::class.java))
            activity!!.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        }

        // Focuses the phone field and asks for the soft keyboard with SHOW_IMPLICIT, which the
        // system may ignore.
        edtphone.requestFocus()
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE)
        (imm as InputMethodManager).showSoftInput(edtphone, InputMethodManager.SHOW_IMPLICIT)

        login.setOnClickListener {
            hideKeyboard()
            // Checks run in order and only the first failing one shows a snackbar. Lengths count
            // the raw text, spaces included, and trimming happens only when the values are read
            // below. For example, "123456789 " has 10 characters and passes, but "123456789" is
            // sent.
            if (edtphone.text.length == 0) {
                Snackbar.make(mainrelay, R.string.errorPhone, Snackbar.LENGTH_SHORT).show()
            } else if (edtphone.text.length < 10) {
                Snackbar.make(mainrelay, R.string.errorPhoneLength, Snackbar.LENGTH_SHORT).show()
            } else if (edtpassword.text.length == 0) {
                Snackbar.make(mainrelay, R.string.errorPass, Snackbar.LENGTH_SHORT).show()
            } else if (edtpassword.text.length < 5) {
                Snackbar.make(mainrelay, "New password must be of atleast 5 characters length", Snackbar.LENGTH_SHORT).show()
            } else {
                val phone = edtphone.text.toString().trim()
                val password = edtpassword.text.toString().trim()

                apiuserlogin(phone, password)
            }
        }

        return view
    }

    /**
     * Hides the keyboard for whichever view holds focus. If nothing has focus, the token is null.
     */
    private fun hideKeyboard() {
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE)
        val v = activity!!.currentFocus
        (imm as InputMethodManager).hideSoftInputFromWindow(v?.windowToken, 0)
    }

    /**
     * Shows the progress dialog, builds a body with app_key, mobile and password, and enqueues the
     * call asynchronously. Results arrive in the callbacks below, so the method returns before
     * login completes.
     */
    fun apiuserlogin(mobile: String, password: String) {
        if (AppUtils.isNetworkAvalilable(activity!!)) {
            pDialog.show()
            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.apiKey)
            internalObject.addProperty("mobile", mobile)
            internalObject.addProperty("password", password)
            AppUtils.service.apiuserlogin(internalObject).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    // The callback can arrive after the fragment has been detached. It returns
                    // early and leaves the dialog as it is.
                    if (activity == null) return
                    if (response.isSuccessful) {
                        // Re-parses the Gson body as org.json. getString throws if a key is
                        // absent, and status must be the string "true".
                        val jsonObj = JSONObject(response.body()!!.toString())
                        if (jsonObj.getString("status") == "true") {
                            pDialog.dismiss()
                            val prefs = activity!!.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
                            val editor = prefs.edit()
                            editor.putString("user_id", jsonObj.getString("user_id"))
                            editor.putString("user_name", jsonObj.getString("user_name"))
                            editor.putString("email", jsonObj.getString("email"))
                            // mobileno keeps the number typed here, while whatappnumber and mobile
                            // come from the server's "mobile_no" and "mobile" fields.
                            editor.putString("mobileno", mobile)
                            editor.putString("whatappnumber", jsonObj.getString("mobile_no"))
                            editor.putString("mobile", jsonObj.getString("mobile"))
                            editor.putString("security_pin", jsonObj.getString("security_pin"))
                            editor.apply()
                            editor.commit()
                            // SecurityPin receives empty payment extras and screen "1".
                            val intent = Intent(activity!!, SecurityPin::class.java)
                            intent.putExtra("paymentmethod", "")
                            intent.putExtra("point","")
                            intent.putExtra("note", "")
                            intent.putExtra("screen", "1")
                            startActivity(intent)
                        } else {
                            pDialog.dismiss()
                            Snackbar.make(mainrelay, "Invalid login details", Snackbar.LENGTH_SHORT).show()
                        }

                    } else {
                        pDialog.dismiss()
                        // An HTTP 500 gets its own message. Any other non-2xx code shows the
                        // generic text.
                        if (response.code() == 500) {
                            Toast.makeText(activity!!, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(activity!!, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }

                    }
                }

                // Covers transport failures such as timeouts or no connection. The toast shows the
                // throwable's message, which may be null.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    if (activity == null) return
                    pDialog.dismiss()
                    Toast.makeText(activity!!, t.message, Toast.LENGTH_SHORT).show()
                }

            })

        } else {
            // In the offline branch the dialog was never shown here. Only the snackbar tells the
            // user why nothing happened.
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

}
