/*
 * Lets the signed-in user view and save a phone number for one UPI wallet, chosen by the
 * "upi_type" intent extra. onCreate reads the user id from the "MyPrf" preferences and sets the
 * title, text and icon from upi_type. It then starts apigetuserpaymentdetails to prefill the field
 * with the stored number. The button checks the input and, if it passes, sends it through
 * apiadduserupidetails. Both requests share pDialog, userid and upi_type, and report their outcome
 * through a Snackbar on mainrelay or a Toast.
 */
package com.e.dreamstarline2

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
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

class UpiPayment : BaseActivity() {

    /**
     * Shared by both requests: each request shows it when it starts, and each response, failure or
     * offline path dismisses it. It is lateinit, so onCreate must build it before either API
     * method runs.
     */
    lateinit var pDialog: ProgressDialog

    lateinit var mainrelay: RelativeLayout
    lateinit var edtphone1: EditText
    lateinit var btnnext: AppCompatButton
    lateinit var img: ImageView

    lateinit var imgback: ImageView

    lateinit var tvtitle: TextView
    lateinit var tvtext: TextView

    /**
     * Filled from preferences in onCreate. It stays null when no "user_id" is stored, and Gson
     * then writes a JSON null for it in each request body.
     */
    var userid: String? = ""

    /**
     * Selects the wallet everywhere in this class: "1" is PayTM and "2" is Google Pay. Any other
     * value, including null when the extra is missing, takes the PhonePe branch.
     */
    var upi_type: String? = ""

    /**
     * These nine fields are overwritten from each item that apigetuserpaymentdetails receives.
     * Only the three wallet numbers are read back in this class.
     */
    var bank_detail_id: String? = ""
    var bank_name: String? = ""
    var branch_address: String? = ""
    var ac_holder_name: String? = ""
    var ac_number: String? = ""
    var ifsc_code: String? = ""
    var paytm_number: String? = ""
    var google_pay_number: String? = ""
    var phone_pay_number: String? = ""

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upi_payment)

        mainrelay = findViewById(R.id.mainrelay)
        edtphone1 = findViewById(R.id.edtphone1)
        btnnext = findViewById(R.id.btnnext)
        tvtext = findViewById(R.id.tvtext)
        tvtitle = findViewById(R.id.tvtitle)
        imgback = findViewById(R.id.imgback)
        img = findViewById(R.id.img)

        imgback.setOnClickListener { onBackPressed() }

        val sharedPreferences = getSharedPreferences("MyPrf", MODE_PRIVATE)
        userid = sharedPreferences.getString("user_id", null)

        // The dialog is built once here and dismissed straight away, so it starts hidden until a
        // request calls show.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        upi_type = intent.getStringExtra("upi_type")

        // Uses the same three-way mapping as both API methods, so the labels always match the
        // field that gets saved and prefilled.
        if (upi_type == "1") {
            tvtitle.setText("PayTM Upi")
            tvtext.setText("Please enter your PayTM number. This will use when you withdraw amount.")
            img.setImageResource(R.drawable.paytm)
        } else if (upi_type == "2") {
            tvtitle.setText("Google Pay Upi")
            tvtext.setText("Please enter your Google Pay number. This will use when you withdraw amount.")
            img.setImageResource(R.drawable.googlepay)
        }else {
            tvtitle.setText("PhonePe Upi")
            tvtext.setText("Please enter your PhonePe number. This will use when you withdraw amount.")
            img.setImageResource(R.drawable.phonepay)
        }
        edtphone1.requestFocus()

        val im = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT only asks for the keyboard, so the system may decline to show it.
        im.showSoftInput(edtphone1, InputMethodManager.SHOW_IMPLICIT)

        btnnext.setOnClickListener {

            hideKeyboard()

            // The checks run in order: empty text shows errorPhone, and fewer than 10 characters
            // shows errorPhoneLength. There is no upper limit and no digit check, so an
            // 11-character entry goes straight to the request.
            if (edtphone1.text.length == 0) {
                Snackbar.make(mainrelay, R.string.errorPhone, Snackbar.LENGTH_SHORT)
                    .show()
            } else if (edtphone1.text.length < 10) {
                Snackbar.make(mainrelay, R.string.errorPhoneLength, Snackbar.LENGTH_SHORT)
                    .show()
            } else {
                apiadduserupidetails(edtphone1.text.toString().trim())
            }

        }

        // Runs after the listeners are attached, and its response arrives asynchronously. If it
        // comes back late, setText replaces anything the user has already typed.
        apigetuserpaymentdetails()

    }

    private fun hideKeyboard() {
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view: View? = this.currentFocus
        imm.hideSoftInputFromWindow(view?.getWindowToken(), 0)
    }

    /**
     * Every request body carries all three number keys. Only the key that matches upi_type holds
     * mobile; the other two are empty strings. For example, upi_type "2" with "9876543210" sends
     * google_pay_no "9876543210", while paytm_no and phon_pay_no are "".
     */
    fun apiadduserupidetails(mobile: String) {
        // When there is no network no request is made. The dismiss call runs even though the
        // dialog was never shown here.
        if (AppUtils.isNetworkAvalilable(this@UpiPayment)) {
            pDialog.show()

            val internalObject = JsonObject()

            if (upi_type == "1") {
                internalObject.addProperty("app_key", AppUtils.getApiKey())
                internalObject.addProperty("user_id", userid)
                internalObject.addProperty("upi_type", upi_type)
                internalObject.addProperty("paytm_no", mobile)
                internalObject.addProperty("google_pay_no", "")
                internalObject.addProperty("phon_pay_no", "")
            } else if (upi_type == "2") {
                internalObject.addProperty("app_key", AppUtils.getApiKey())
                internalObject.addProperty("user_id", userid)
                internalObject.addProperty("upi_type", upi_type)
                internalObject.addProperty("paytm_no", "")
                internalObject.addProperty("google_pay_no", mobile)
                internalObject.addProperty("phon_pay_no", "")
            } else {
                internalObject.addProperty("app_key", AppUtils.getApiKey())
                internalObject.addProperty("user_id", userid)
                internalObject.addProperty("upi_type", upi_type)
                internalObject.addProperty("paytm_no", "")
                internalObject.addProperty("google_pay_no", "")
                internalObject.addProperty("phon_pay_no", mobile)
            }

            // The api key and the numbers are left out of the log: only the field names are logged
            val loggedObject = internalObject.deepCopy()
            // The log works on a deep copy, so removing app_key from it leaves the body that is
            // actually sent unchanged.
            loggedObject.remove("app_key")
            Log.e("internalObject", "                " + loggedObject.keySet())



            val call = AppUtils.getService().apiadduserupidetails(internalObject)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    // On a 2xx status the Gson body is turned into a string and re-parsed with
                    // org.json. Both status branches show the server's "msg", so success and
                    // rejection look the same to the user apart from the text.
                    if (response.isSuccessful()) {

                        val rejson = response.body()!!.toString()
                        val responseJson = JSONObject(rejson)

                        pDialog.dismiss()

                        // The check is a string comparison with "true".
                        if (responseJson.getString("status").equals("true")) {

                            Snackbar.make(mainrelay, responseJson.getString("msg"), Snackbar.LENGTH_SHORT)
                                .show()

                        } else {
                            Snackbar.make(mainrelay, responseJson.getString("msg"), Snackbar.LENGTH_SHORT)
                                .show()
                        }
                    } else {
                        pDialog.dismiss()
                        // For any status outside 2xx, a 500 gets its own message and every other
                        // code gets the generic text.
                        if (response.code() == 500) {
                            Toast.makeText(this@UpiPayment, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@UpiPayment, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                // Called for transport errors such as no connection or a timeout. The Toast shows
                // the throwable's own message.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@UpiPayment, t.message, Toast.LENGTH_SHORT).show()
                }
            })

        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Loads the user's stored payment details to prefill the number field. The request body holds
     * only app_key and user_id.
     */
    fun apigetuserpaymentdetails() {
        if (AppUtils.isNetworkAvalilable(this@UpiPayment)) {
            pDialog.show()

            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.getApiKey())
            internalObject.addProperty("user_id", userid)

            val call = AppUtils.getService().apigetuserpaymentdetails(internalObject)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful()) {

                        val rejson = response.body()!!.toString()
                        val responseJson = JSONObject(rejson)

                        // Only the status value is logged, not the payment details.
                        Log.e("res", "            " + responseJson.optString("status"))

                        pDialog.dismiss()

                        if (responseJson.getString("status").equals("true")) {

                            val paymentDetails = responseJson.getJSONArray("payment_details")
                            // Each item overwrites the fields and the text box, so with several
                            // items the last one wins. An empty array leaves both the fields and
                            // the box as they were.
                            for (i in 0 until paymentDetails.length()) {

                                val arrayItem = paymentDetails.getJSONObject(i)


                                bank_detail_id = arrayItem.getString("bank_detail_id")
                                bank_name = arrayItem.getString("bank_name")
                                branch_address = arrayItem.getString("branch_address")
                                ac_holder_name = arrayItem.getString("ac_holder_name")
                                ac_number = arrayItem.getString("ac_number")
                                ifsc_code = arrayItem.getString("ifsc_code")
                                paytm_number = arrayItem.getString("paytm_number")
                                google_pay_number = arrayItem.getString("google_pay_number")
                                phone_pay_number = arrayItem.getString("phone_pay_number")

                                // Copies only the number for the current wallet into the box. The
                                // other two numbers are kept in the fields but not shown.
                                if (upi_type == "1") {
                                    edtphone1.setText(paytm_number)
                                } else if (upi_type == "2") {
                                    edtphone1.setText(google_pay_number)
                                } else {
                                    edtphone1.setText(phone_pay_number)
                                }
                            }

                        } else {
                            // When status is not "true" the server's message is shown, and the
                            // fields and box keep their earlier values.
                            Snackbar.make(mainrelay, responseJson.getString("msg"), Snackbar.LENGTH_SHORT)
                                .show()
                        }
                    } else {
                        // Errors are handled the same way as in apiadduserupidetails: a 500 gets
                        // its own message and other codes get the generic one.
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(this@UpiPayment, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@UpiPayment, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@UpiPayment, t.message, Toast.LENGTH_SHORT).show()
                }
            })

        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT)
                .show()
        }
    }

}
