/*
 * Lets a user view and submit their bank account details through a remote service. onCreate binds
 * the form views, reads the user id from shared preferences and at once fetches the saved payment
 * details, whose response fills the form. The submit button runs local checks in a fixed order and
 * sends the form only when all of them pass. Both requests share one progress dialog and report
 * messages on the mainrelay layout. They go out through Retrofit's asynchronous enqueue, so their
 * results arrive later in callbacks.
 */
package com.e.dreamstarline2

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import com.e.bitcoin.Utitly.Progressbar
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.krys.kotlinamritlife.NetworkCall.AppUtils
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The views are lateinit and are set in onCreate, so reading any of them before that throws
 * UninitializedPropertyAccessException.
 */
class BankDetail : BaseActivity() {
    lateinit var mainrelay : RelativeLayout
    lateinit var edtacholdername : EditText
    lateinit var edtaddress1 : EditText
    lateinit var edtnumberconfirm: EditText
    lateinit var imgback : ImageView
    lateinit var edtbankname : EditText
    lateinit var edtnumber : EditText
    lateinit var edtcode : EditText
    lateinit var rlbtn : Button
    lateinit var pDialog: ProgressDialog
    /**
     * Read from shared preferences in onCreate, where it becomes null if the "user_id" key is
     * absent. Both requests send it as user_id.
     */
    var userid : String? = ""
    /**
     * These start empty and are set only by the payment details response. When that response holds
     * several entries, the last entry's values are the ones that remain.
     */
    var bank_detail_id : String? = ""
    var bank_name : String? = ""
    var branch_address : String? = ""
    var ac_holder_name : String? = ""
    var ac_number : String? = ""
    var ifsc_code : String? = ""
    var paytm_number : String? = ""
    var google_pay_number : String? = ""
    var phone_pay_number : String? = ""



    /**
     * Views must be bound and pDialog created before apigetuserpaymentdetails runs, because that
     * call shows the dialog and its callback writes into the EditTexts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_detail)

        mainrelay = findViewById(R.id.mainrelay)
        edtbankname = findViewById(R.id.edtbankname)
        edtaddress1 = findViewById(R.id.edtaddress1)
        edtacholdername = findViewById(R.id.edtacholdername)
        edtnumber = findViewById(R.id.edtnumber)
        edtcode = findViewById(R.id.edtcode)
        edtnumberconfirm =  findViewById(R.id.edtnumberconfirm)
        imgback = findViewById(R.id.imgback)
        imgback.setOnClickListener {
            onBackPressed()
        }
        rlbtn = findViewById(R.id.text3)

        // Uses the private "MyPrf" preferences file, where the user id is expected to be stored.
        val sharedPreferences =
            getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = sharedPreferences.getString("user_id", null)

        // The dialog is created and then dismissed so that it starts hidden. Each request shows it
        // again.
        pDialog = Progressbar.progressDialog(this@BankDetail)
        pDialog.dismiss()

        apigetuserpaymentdetails()

        // Focuses the holder name field and asks the input method to show the keyboard implicitly.
        edtacholdername.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edtacholdername, InputMethodManager.SHOW_IMPLICIT)


        // The checks run top to bottom and the first failure shows its message and stops. For
        // example, account number "1234" passes the empty check but fails the length check (4 <
        // 5). An IFSC code only needs at least 11 characters, so a 10-character code is rejected
        // and longer ones pass. Bank name and branch address are never checked, so they are sent
        // as typed, even if empty.
        rlbtn.setOnClickListener {
            hideKeyboard()
            if (edtacholdername.text.isEmpty()){
                Snackbar.make(mainrelay,"Please Enter your Bank account holder name",Snackbar.LENGTH_SHORT).show()
            }else if (edtnumber.text.isEmpty()){
                Snackbar.make(mainrelay,"Please Enter your Bank account number",Snackbar.LENGTH_SHORT).show()
            }else    if (edtnumber.length() < 5){
                Snackbar.make(mainrelay,"Please Enter a vaild Bank account number",Snackbar.LENGTH_SHORT).show()
            }else if (edtnumberconfirm.text.isEmpty()){
                Snackbar.make(mainrelay,"Please Enter your confirm Bank account number",Snackbar.LENGTH_SHORT).show()
            }else if (edtnumber.text.toString() != edtnumberconfirm.text.toString()){
                Snackbar.make(mainrelay,"Account number Not matching",Snackbar.LENGTH_SHORT).show()
            }else  if (edtcode.text.isEmpty()){
                Snackbar.make(mainrelay,"Please Enter your Bank IFSC Code",Snackbar.LENGTH_SHORT).show()
            }else  if (edtcode.length() < 11){
                Snackbar.make(mainrelay,"Please Enter a valid IFSC Code of your bank",Snackbar.LENGTH_SHORT).show()
            }else{
                apiadduserbankdetails()
            }
        }
    }

    /**
     * Hides the keyboard using the window token of whichever view has focus. When no view has
     * focus, the token passed is null.
     */
    private fun hideKeyboard() {
        val inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
    }

    /**
     * Sends app_key, user_id and five form fields, never the wallet numbers. The dialog is shown
     * here and dismissed on every callback path.
     */
    fun apiadduserbankdetails(){
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            jsonObject.addProperty("user_id", userid)
            jsonObject.addProperty("bank_name", edtbankname.text.toString())
            jsonObject.addProperty("branch_address", edtaddress1.text.toString())
            jsonObject.addProperty("ac_holder_name", edtacholdername.text.toString())
            jsonObject.addProperty("ac_number", edtnumber.text.toString())
            jsonObject.addProperty("ifsc_code", edtcode.text.toString())
            val call = AppUtils.getService().apiadduserbankdetails(jsonObject)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful()) {
                        // The Gson body is turned back into text and parsed again with org.json.
                        // From then on, getString throws JSONException if a key is missing.
                        val resultData = response.body()!!.toString()
                        val jsnobject1 = JSONObject(resultData)
                        pDialog.dismiss()
                        val status = jsnobject1.getString("status")
                        // org.json's getString turns a JSON boolean true into "true", so the
                        // status may be either a string or a boolean. Both branches show the
                        // server's msg.
                        if (status == "true") {
                            val msg = jsnobject1.getString("msg")
                            Snackbar.make(mainrelay,msg,Snackbar.LENGTH_SHORT).show()
                        } else {
                            val msg = jsnobject1.getString("msg")
                           Snackbar.make(mainrelay,msg,Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog.dismiss()
                        // For a non-2xx reply, code 500 gets its own toast and every other code
                        // gets the generic one.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@BankDetail,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@BankDetail,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // Called when the request could not complete or its response could not be
                // converted. The toast shows the throwable's message.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@BankDetail, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // No request is made on this path. The dismiss keeps the dialog hidden and the
            // snackbar reports the lack of a connection.
            pDialog.dismiss()
            Snackbar.make(mainrelay,R.string.nointernet,Snackbar.LENGTH_SHORT).show()

        }

    }


    /**
     * Requests the saved payment details for userid and pre-fills the form from the reply.
     */
    fun apigetuserpaymentdetails(){

        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            jsonObject.addProperty("user_id", userid)
            val call = AppUtils.getService().apigetuserpaymentdetails(jsonObject)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful()) {
                        val resultData = response.body()!!.toString()

                        val jsnobject1 = JSONObject(resultData)
                        pDialog.dismiss()
                        val status = jsnobject1.getString("status")
                        if (status == "true") {



                            // Each entry overwrites the fields and the six form fields, so a
                            // two-entry array leaves the second entry's data on screen. An empty
                            // array leaves the form unchanged.
                            val paymentDetails = jsnobject1.getJSONArray("payment_details")
                            for (i in 0 until paymentDetails.length()) {
                                val json = paymentDetails.getJSONObject(i)

                                bank_detail_id = json.getString("bank_detail_id")
                                bank_name = json.getString("bank_name")
                                branch_address = json.getString("branch_address")
                                ac_holder_name = json.getString("ac_holder_name")
                                ac_number = json.getString("ac_number")
                                ifsc_code = json.getString("ifsc_code")
                                paytm_number = json.getString("paytm_number")
                                google_pay_number = json.getString("google_pay_number")
                                phone_pay_number = json.getString("phone_pay_number")

                                // The account number is written into both the number and the
                                // confirm field, so submitting the pre-filled form passes the
                                // matching check.
                                edtnumberconfirm.setText(ac_number)
                                edtbankname.setText(bank_name)
                                edtaddress1.setText(branch_address)
                                edtacholdername.setText(ac_holder_name)
                                edtnumber.setText(ac_number)
                                edtcode.setText(ifsc_code)

                            }



                        } else {
                            // A status other than "true" shows the server's msg and leaves the
                            // form untouched.
                            val msg = jsnobject1.getString("msg")
                            Snackbar.make(mainrelay,msg,Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog.dismiss()
                        // Same error handling as the submit request: code 500 gets its own toast
                        // and any other non-2xx code gets the generic one.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@BankDetail,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@BankDetail,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@BankDetail, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay,R.string.nointernet,Snackbar.LENGTH_SHORT).show()

        }

    }

}
