/*
 * Runs the withdrawal screen: it loads the user's payment methods and the minimum amount into a
 * spinner, lists past withdrawal requests, and checks the entered points before handing off to
 * SecurityPin. A tap on next checks the points against min_amt, the selected payment type and
 * request_status, then starts SecurityPin with the method and points and finishes this instance.
 * When the screen opens again with a "point" extra, it posts the withdrawal request, and that
 * reply triggers a history reload. The three network calls share pDialog and the swipe-refresh
 * indicator, and the history reply sets the request_status that the next check reads.
 */
package com.e.dreamstarline2

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.e.bitcoin.Utitly.Progressbar
import com.e.dreamstarline2.Adapter.WithdrawTransactionAdapter
import com.e.dreamstarline2.Model.WithdrawTransactionModel
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.krys.kotlinamritlife.NetworkCall.AppUtils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Withdrawfund : BaseActivity() {
    lateinit var imgback : ImageView
    lateinit var mainrelay :RelativeLayout
    lateinit var paymentspin : Spinner
    lateinit var edtpoints :EditText
    lateinit var btnnext : AppCompatButton
    /**
     * Read from the "MyPrf" preferences in onCreate and sent with every call; null if no user_id
     * is stored.
     */
    var userid : String?=""
    /**
     * Type string of the chosen spinner row, where "0" is the placeholder row; onCreate overwrites
     * it from the intent on the return path.
     */
    var selectpaymentmethod : String? =""
    lateinit var pDialog : ProgressDialog
    /**
     * These three lists run in parallel, indexed by spinner position: type is sent to the server,
     * name is shown, and value is kept alongside; after each load, index 0 holds the placeholder.
     */
    internal var paymenttype : MutableList<String> = java.util.ArrayList()
    internal var paymentname : MutableList<String> = java.util.ArrayList()
    internal var paymentvalue : MutableList<String> = java.util.ArrayList()
    /**
     * Copied from last_request_status in the history reply, where "0" blocks a new request as
     * pending; it stays empty until that reply arrives, so the check passes before then.
     */
    var request_status : String? = ""
    /**
     * Backing list for the history adapter; each history load clears it first and then refills it
     * from the reply.
     */
    val withdrawTransactionModel = ArrayList<WithdrawTransactionModel>()
    /**
     * Minimum points from the payment-method reply; it stays 0 until that reply arrives, so before
     * then any non-negative amount passes.
     */
    var min_amt = 0
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var rvtransaction : RecyclerView
    /**
     * Shown when the history reply's status is not "true" and hidden when it is.
     */
    lateinit var tvdata :ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdrawfund)
        imgback = findViewById(R.id.imgback)
        imgback.setOnClickListener {
            onBackPressed()

        }
        mainrelay = findViewById(R.id.mainrelay)
        paymentspin = findViewById(R.id.paymentspin)
        edtpoints = findViewById(R.id.edtpoints)
        btnnext= findViewById(R.id.btnnext)
        tvdata = findViewById(R.id.tvdata)
        rvtransaction = findViewById(R.id.rvtransaction)
        // The rows form a vertical, non-reversed list whose size does not depend on its content.
        rvtransaction.setHasFixedSize(true)
        rvtransaction.layoutManager = LinearLayoutManager(this ,LinearLayoutManager.VERTICAL, false)
        val preferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = preferences.getString("user_id", null)
        this@Withdrawfund?.apply {
            pDialog = Progressbar.progressDialog(this)
        }
        // Dismissing at once leaves the dialog hidden until an api method calls show().
        pDialog.dismiss()
        paymentspin.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>) {

            }

            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // position indexes the parallel lists, so the initial placeholder row yields "0",
                // which the next button rejects; row 1 yields the first type the server sent.
                selectpaymentmethod = paymenttype[position]
                if(selectpaymentmethod.equals("0")) {
                }
            }
        }
        // Focuses the points field and asks for the soft keyboard, so the user can type straight
        // away.
        edtpoints.requestFocus()
        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edtpoints, InputMethodManager.SHOW_IMPLICIT)
        btnnext.setOnClickListener {
            hideKeyboard()
          // The empty check comes first; text that is no whole number counts as 0 points.
          if(edtpoints.text.length==0){
                Snackbar.make(mainrelay,"Enter points", Snackbar.LENGTH_SHORT).show()
            }else if((edtpoints.text.toString().trim().toLongOrNull() ?: 0)<min_amt){
                Snackbar.make(mainrelay,"Minimum Points must be greater then ${min_amt}", Snackbar.LENGTH_SHORT).show()

            }else if (selectpaymentmethod.equals("0")) {
                Snackbar.make(mainrelay,"Please select your payment method", Snackbar.LENGTH_SHORT).show()
            }else if (request_status.equals("0")) {
                Snackbar.make(mainrelay,"your request is already pending.", Snackbar.LENGTH_SHORT).show()
            }
            else{
                // The intent carries the chosen type and the trimmed points, and finish() takes
                // this instance off the back stack before the fade transition runs.
                val intent = Intent(this ,SecurityPin::class.java)
                intent.putExtra("paymentmethod" ,selectpaymentmethod)
                intent.putExtra("point",edtpoints.text.toString().trim())
                intent.putExtra("screen","2")
                startActivity(intent)
                finish()
                overridePendingTransition(R.anim.fadein, R.anim.fadeout)

            }
        }
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent)
        // The refresh indicator starts off; only a swipe turns it on, and each api reply or
        // failure turns it off again.
        mSwipeRefreshLayout.isRefreshing = false
        // Both lists reload in parallel, and each response or failure clears the refresh spinner.
        mSwipeRefreshLayout.setOnRefreshListener {
            mSwipeRefreshLayout.isRefreshing = true
            apiuserpaymentmethodlist()
            apiuserwithdrawtransactionhistory()
        }
        apiuserpaymentmethodlist()
        // Back from SecurityPin (screen "2") with the PIN confirmed: the request goes out once, and its
        // reply reloads the history.
        val point = intent.getStringExtra("point")
        if (savedInstanceState == null && point != null) {
            // The spinner list has not loaded yet on this path, so the method comes from the
            // intent; the request reads it synchronously before any reply can change it.
            selectpaymentmethod = intent.getStringExtra("paymentmethod")
            apiuserwithdrawfundrequest(point)
        } else apiuserwithdrawtransactionhistory()
    }
    private fun hideKeyboard() {
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // If nothing has focus, currentFocus is null and the token passed is null.
        inputManager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
    }

    /**
     * Fetches the payment methods and min_amt, then rebuilds the spinner; without a network
     * connection it sends nothing and only clears the progress indicators.
     */
    fun apiuserpaymentmethodlist(){
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val obj = JsonObject()
            obj.addProperty("app_key",AppUtils.apiKey)
            obj.addProperty("user_id",userid)
            val call : Call<JsonObject>  = AppUtils.getService().apiuserpaymentmethodlist(obj)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        mSwipeRefreshLayout.isRefreshing = false
                        // The Gson body is turned back into text and parsed again with org.json,
                        // so the getString and getJSONArray calls below are org.json calls.
                        val r = response.body()!!.toString()
                        val jsonObject = JSONObject(r)
                     pDialog.dismiss()
                        // min_amt arrives as a string, such as "500", and is parsed to an Int.
                        min_amt = jsonObject.getString("min_amt").toInt()
                        val jsonarray = jsonObject.getJSONArray("result")
                        // Clearing before the refill keeps a swipe refresh from duplicating
                        // entries.
                        paymentname.clear()
                        paymenttype.clear()
                        paymentvalue.clear()
                        for (i in 0 until jsonarray.length()) {
                            val jsonObject1 = jsonarray.getJSONObject(i)
                            // The label joins name and value, so the name "Bank" with the value
                            // "123" shows as "Bank ( 123 )".
                            paymentname.add(jsonObject1.getString("name") + " ( " + jsonObject1.getString("value") + " )")
                            paymenttype.add(jsonObject1.getString("type"))
                            paymentvalue.add(jsonObject1.getString("value"))
                        }
                        // Position 0 is a placeholder entry that cannot be selected
                        paymenttype.add(0, "0")
                        paymentname.add(0, "Select Payment Method")
                        paymentvalue.add(0,"nothing")
                        val adapter: ArrayAdapter<String> = object : ArrayAdapter<String>(this@Withdrawfund, R.layout.spiner_row1, paymentname) {
                            // A disabled row cannot be picked from the dropdown, so the
                            // placeholder can only be the initial selection.
                            override fun isEnabled(position: Int): Boolean {
                                return position != 0
                            }
                            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                                val view: View = super.getDropDownView(position, convertView, parent)
                                val tv = view as TextView

                                if (position == 0) {
                                    // Gray marks the placeholder row as inactive, and every other
                                    // row is black.
                                    tv.setTextColor(Color.GRAY) // Set the disable item text color
                                } else {
                                    tv.setTextColor(Color.BLACK)
                                }
                                return view
                            }
                        }
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        paymentspin.adapter = adapter

                    } else {
                        pDialog.dismiss()
                        mSwipeRefreshLayout.isRefreshing = false
                        // A 500 status gets its own message; every other non-2xx code shares the
                        // generic one.
                        if (response.code() == 500) {
                            Toast.makeText(this@Withdrawfund, "Internal server error", Toast.LENGTH_SHORT).show()
                        }
                        else{
                            Toast.makeText(this@Withdrawfund,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    mSwipeRefreshLayout.isRefreshing = false
                    // Network or parsing errors from Retrofit surface as the throwable's message.
                    Toast.makeText(this@Withdrawfund, t.message, Toast.LENGTH_SHORT).show()
                  }
            })
        } else {
            // With no connection, no call goes out, and both indicators are cleared so the screen
            // is not left waiting.
            pDialog.dismiss()
            mSwipeRefreshLayout.isRefreshing = false
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Posts a single withdrawal for amount, the trimmed text as typed and sent as a string, along
     * with the current selectpaymentmethod.
     */
    fun apiuserwithdrawfundrequest(amount :String){
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val obj = JsonObject()
            obj.addProperty("app_key",AppUtils.apiKey)
            obj.addProperty("request_amount",amount)
            obj.addProperty("user_id",userid)
            obj.addProperty("payment_method",selectpaymentmethod)
            val call : Call<JsonObject>  = AppUtils.getService().apiuserwithdrawfundrequest(obj)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        val r = response.body()!!.toString()
                        val jsonObject = JSONObject(r)
                        pDialog.dismiss()
                        // Any 2xx reply reloads the history, whatever its status, so
                        // request_status picks up the new request; non-2xx replies and failures do
                        // not reload it.
                        apiuserwithdrawtransactionhistory()
                      // Both branches show the server's msg, so status only decides nothing
                      // further here.
                      if (jsonObject.getString("status").equals("true")){
                          Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show()

                        }else{
                            Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                          }

                    } else {
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(this@Withdrawfund, "Internal server error", Toast.LENGTH_SHORT).show()
                        }
                        else{
                            Toast.makeText(this@Withdrawfund,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    // On failure, the history is not reloaded and the existing rows stay as they
                    // are.
                    Toast.makeText(this@Withdrawfund, t.message, Toast.LENGTH_SHORT).show()

                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Reloads the withdrawal history and request_status; each successful reply builds a fresh
     * adapter over withdrawTransactionModel.
     */
    fun apiuserwithdrawtransactionhistory(){
        withdrawTransactionModel.clear()
        // Clearing and notifying before the request removes old rows at once; if the call cannot
        // go out or fails, the list stays empty.
        rvtransaction.adapter?.notifyDataSetChanged()
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val obj = JsonObject()
            obj.addProperty("app_key",AppUtils.apiKey)
            obj.addProperty("user_id",userid)
            val call : Call<JsonObject>  = AppUtils.getService().apiuserwithdrawtransactionhistory(obj)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        val r = response.body()!!.toString()
                        val jsonObject = JSONObject(r)
                        pDialog.dismiss()
                       // The field is set before the status check, so it updates even when no rows
                       // come back.
                       request_status = jsonObject.getString("last_request_status")
                        // Each reply ends the refresh here, whichever of the two parallel loads
                        // finishes last.
                        mSwipeRefreshLayout.isRefreshing = false
                        if (jsonObject.getString("status").equals("true")){
                            tvdata.visibility = View.GONE
                            val jsonarray = jsonObject.getJSONArray("withdrawdata")
                            for (i in 0 until jsonarray.length()) {
                                val jsonObject1 = jsonarray.getJSONObject(i)
                               val request_amount = jsonObject1.getString("request_amount")
                                val request_number = jsonObject1.getString("request_number")
                                // This local shadows the request_status field, so each row keeps
                                // its own status and the field keeps last_request_status.
                                val request_status = jsonObject1.getString("request_status")
                                val payment_method = jsonObject1.getString("payment_method")
                                val bank_name = jsonObject1.getString("bank_name")
                                val branch_address = jsonObject1.getString("branch_address")
                                val ac_holder_name = jsonObject1.getString("ac_holder_name")
                                val ac_number = jsonObject1.getString("ac_number")
                                val ifsc_code = jsonObject1.getString("ifsc_code")
                                val paytm_number = jsonObject1.getString("paytm_number")
                                val google_pay_number = jsonObject1.getString("google_pay_number")
                                val phone_pay_number = jsonObject1.getString("phone_pay_number")
                                val remark = jsonObject1.getString("remark")
                                val payment_receipt = jsonObject1.getString("payment_receipt")
                                val insert_date = jsonObject1.getString("insert_date")

                                // The arguments follow the reply's field order, and the adapter
                                // reads them in that same positional order.
                                withdrawTransactionModel.add(WithdrawTransactionModel(request_amount , request_number, request_status,
                                    payment_method , bank_name, branch_address, ac_holder_name, ac_number, ifsc_code,
                                    paytm_number, google_pay_number, phone_pay_number, remark , payment_receipt , insert_date))
                            }
                            // A new adapter replaces the old one on every load but wraps the same
                            // list object.
                            val adapter = WithdrawTransactionAdapter(this@Withdrawfund, withdrawTransactionModel)
                            rvtransaction.adapter = adapter
                            adapter.setItemClickListener(object : WithdrawTransactionAdapter.ItemClickListener {
                                override fun onItemClick(view: View, category_id1: String, amountstatus: String) {
                                }
                            })

                        }else{
                            // Shows the empty-state image and the server's msg; the list stays as
                            // cleared at the start of the load.
                            tvdata.visibility = View.VISIBLE
                            Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show()

                        }

                    } else {
                        pDialog.dismiss()
                        // Non-2xx replies leave the list empty and request_status unchanged.
                        mSwipeRefreshLayout.isRefreshing = false
                        if (response.code() == 500) {
                            Toast.makeText(this@Withdrawfund, "Internal server error", Toast.LENGTH_SHORT).show()
                        }
                        else{
                            Toast.makeText(this@Withdrawfund,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    mSwipeRefreshLayout.isRefreshing = false
                    Toast.makeText(this@Withdrawfund, t.message, Toast.LENGTH_SHORT).show()
                    // Also logs the message under the tag "cc", for debugging.
                    Log.e("cc" ,"      ${t.message}")

                }
            })
        } else {
            // With no connection, only the cleared list, the stopped indicators and the
            // no-internet message remain.
            pDialog.dismiss()
            mSwipeRefreshLayout.isRefreshing = false
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

}
