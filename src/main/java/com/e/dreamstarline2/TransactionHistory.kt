/*
 * Shows the details of one wallet transaction fetched from the server. onCreate binds every view,
 * reads the user id from the "MyPrf" preferences and the transaction id and amountstatus from the
 * launching intent, then calls apiviewwallettransactionhistory as its last step. That method posts
 * the two ids with the app key through AppUtils.service and reads the reply's transaction_Data
 * array in one of four ways chosen by amountstatus. Each way fills a different set of rows and
 * switches their visibility. The shared pDialog is shown before the request and dismissed when the
 * reply is handled, and errors end in a toast or a snackbar on mainrelay.
 */
package com.e.dreamstarline2

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.e.bitcoin.Utitly.Progressbar
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.krys.kotlinamritlife.NetworkCall.AppUtils

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Each string field below is overwritten for every item of transaction_Data inside the response
 * callback and is read only to fill the views in that same pass.
 */
class TransactionHistory : BaseActivity() {
    lateinit var img: ImageView
    lateinit var imgreciept: ImageView
    lateinit var imgback: ImageView
    /**
     * Created in onCreate and dismissed straight away, so it appears only while
     * apiviewwallettransactionhistory has a request in flight.
     */
    lateinit var pDialog: ProgressDialog
    /**
     * Comes from the "amountstatus" intent extra. If the launcher sets none it is null, Kotlin's
     * nullable equals returns false for "1", "2" and "5", and the response handling falls to its
     * final branch.
     */
    var amountstatus: String? = ""
    lateinit var tvamount: TextView
    lateinit var tvdate: TextView
    lateinit var tvreason: TextView
    lateinit var tvremarks: TextView
    lateinit var tvpayment: TextView
    lateinit var tvacnumber: TextView
    lateinit var tvacholdername: TextView
    lateinit var tvtransactionid: TextView
    /**
     * Read from preferences and null when "user_id" is absent. Gson's addProperty then stores a
     * JSON null under user_id in the request body.
     */
    var userid: String? = ""
    var transactionid: String? = ""
    var amount: String? = ""
    var transaction_type: String? = ""
    var transaction_note: String? = ""
    var  transfer_note:String? = ""
    var  tx_request_number:String? = ""
    var   amount_status:String? = ""
    var  payment_receipt:String? = ""
    var  insert_date:String? = ""
    var  payment_method:String? = ""
    var  bank_name:String? = ""
    var    branch_address:String? = ""
    var  ac_holder_name:String? = ""
    var ac_number:String? = ""
    var  ifsc_code:String? = ""
    var  paytm_number:String? = ""
    var   google_pay_number:String? = ""
    var phone_pay_number:String? = ""
    var remark:String? = ""
    /**
     * Rows for payment method, account number, account holder and receipt, bound to the rl4 to rl7
     * ids. The response branches set them to VISIBLE only when they also fill them.
     */
    lateinit var lvpayment:LinearLayout
    lateinit var mainrelay: RelativeLayout
    lateinit var lvacnumber:LinearLayout
    lateinit var lvacholder:LinearLayout
    lateinit var lvreciept:LinearLayout
    /**
     * Game-related rows are used only by the amountstatus "5" branch. The session and close-digit
     * rows are hidden when the reply gives an empty string for them.
     */
    lateinit var rlgamename:LinearLayout
    lateinit var tvgamename:TextView
    lateinit var rlpana:LinearLayout
    lateinit var tvpana:TextView
    lateinit var rlsession:LinearLayout
    lateinit var tvsession:TextView
    lateinit var rldigit:LinearLayout
    lateinit var tvdigit:TextView
    lateinit var rlclosedigit:LinearLayout
    lateinit var tvclosedigit:TextView
    /**
     * Caption of the holder row. It becomes "Ac Holder Name :" or "Mobile Number :" depending on
     * payment_method, because the same row shows either a name or a phone number.
     */
    lateinit var tvtitle:TextView


    /**
     * Every view is bound before the request is sent, because both the network callbacks and the
     * offline branch write to mainrelay, pDialog and the text views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_history)
        rlgamename=findViewById(R.id.rlgamename)
        tvgamename=findViewById(R.id.tvgamename)
        rlpana=findViewById(R.id.rlpana)
        tvpana=findViewById(R.id.tvpana)
        rlsession=findViewById(R.id.rlsession)
        tvsession=findViewById(R.id.tvsession)
        rldigit=findViewById(R.id.rldigit)
        tvdigit=findViewById(R.id.tvdigit)
        rlclosedigit=findViewById(R.id.rlclosedigit)
        tvclosedigit=findViewById(R.id.tvclosedigit)
        tvtransactionid=findViewById(R.id.tvtransactionid)
        tvdate=findViewById(R.id.tvdate);
        tvremarks=findViewById(R.id.tvremarks)
        tvreason=findViewById(R.id.tvreason)
        tvamount=findViewById(R.id.tvamount)
        tvpayment=findViewById(R.id.tvpayment)
        tvacnumber=findViewById(R.id.tvacnumber)
        tvacholdername=findViewById(R.id.tvacholdername)
        lvpayment=findViewById(R.id.rl4)
        lvacnumber=findViewById(R.id.rl5)
        lvacholder=findViewById(R.id.rl6)
        lvreciept=findViewById(R.id.rl7)
        tvtitle=findViewById(R.id.tvtitle)
        img=findViewById(R.id.img)
        imgreciept=findViewById(R.id.imgreciept)
        imgback=findViewById(R.id.imgback)
        // The back image behaves like the system back button.
        imgback.setOnClickListener {
            onBackPressed()
        }
        mainrelay=findViewById(R.id.mainrelay)
        // The user id comes from the private "MyPrf" preferences under the key "user_id".
        val sh1 = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = sh1.getString("user_id", null)
        // Dismissed at once so that nothing is shown until apiviewwallettransactionhistory calls
        // show.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        amountstatus=intent.getStringExtra("amountstatus")
        transactionid=intent.getStringExtra("transactionid")
        Log.e("transactionid","          "+transactionid+"       "+amountstatus)
        apiviewwallettransactionhistory()
    }
    /**
     * Without a network it only shows the no-internet snackbar. Otherwise it shows pDialog and
     * enqueues the request, and all view updates happen later inside the callback, which branches
     * first on HTTP success, then on the "status" field, then on amountstatus.
     */
    fun apiviewwallettransactionhistory() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val obj= JsonObject()
            // Example body: {"app_key": AppUtils.apiKey, "user_id": "42", "transaction_id": "7"}.
            // Null ids are sent as JSON nulls.
            obj.addProperty("app_key", AppUtils.apiKey)
            obj.addProperty("user_id",userid)
            obj.addProperty("transaction_id",transactionid)
            // enqueue runs the call asynchronously, and Retrofit on Android delivers the callbacks
            // on the main thread, so they may touch views directly.
            AppUtils.service.apiviewwallettransactionhistory(obj).enqueue(object : Callback<JsonObject>{
                // Reached when no usable HTTP response arrives. The toast shows the throwable's
                // message, which can be null.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@TransactionHistory,t.message, Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    try {
                        if (response.isSuccessful) {
                            // The Gson tree is turned back into text and reparsed with org.json so
                            // that getString and getJSONArray can be used. Each getString throws
                            // JSONException when its key is missing.
                            val jsonObject = JSONObject(response.body()!!.toString())
                            if (jsonObject.getString("status").equals("true")) {
                                pDialog.dismiss()
                               // Every branch below loops over the whole array and writes to the
                               // same views, so with several items the last item's values are what
                               // remain on screen. An empty array leaves the views as the layout
                               // defines them.
                               val jsonArray:JSONArray= jsonObject.getJSONArray("transaction_Data")
                                // amountstatus selects which transaction details are shown
                                if(amountstatus.equals("1"))
                                {
                                    for(i in 0 until jsonArray.length())
                                    {
                                        val itemobj:JSONObject= jsonArray.getJSONObject(i)
                                        // This branch reads the receipt from
                                        // "fund_payment_receipt", while the amountstatus "2"
                                        // branch reads it from "payment_receipt".
                                        amount= itemobj.getString("amount")
                                        transaction_type= itemobj.getString("transaction_type")
                                        transaction_note= itemobj.getString("transaction_note")
                                        transfer_note= itemobj.getString("transfer_note")
                                        tx_request_number= itemobj.getString("tx_request_number")
                                        amount_status= itemobj.getString("amount_status")
                                        payment_receipt= itemobj.getString("fund_payment_receipt")
                                        insert_date= itemobj.getString("insert_date")
                                        // Only a transaction_type of exactly "1" gets the downward
                                        // arrow. Any other value, such as "2" or "", gets the
                                        // upward arrow.
                                        if(transaction_type.equals("1"))
                                        {
                                            img.setImageResource(R.drawable.ic_arrow_downward_black_24dp)
                                        }
                                        else
                                        {
                                            img.setImageResource(R.drawable.ic_arrow_upward_black_24dp)
                                        }
                                        // The receipt row is made visible before the image load
                                        // starts. Glide loads payment_receipt asynchronously, and
                                        // DiskCacheStrategy.ALL caches both the source data and
                                        // the transformed image on disk.
                                        lvreciept.visibility=View.VISIBLE
                                        Glide.with(imgreciept).load(payment_receipt).diskCacheStrategy(
                                            DiskCacheStrategy.ALL).into(
                                            imgreciept)
                                        tvtransactionid.setText(tx_request_number)
                                        tvdate.setText(insert_date)
                                        tvremarks.setText(transaction_note)
                                        // An empty transfer_note is shown as "NA" rather than
                                        // leaving the reason blank.
                                        if(transfer_note.equals(""))
                                        {
                                            tvreason.setText("NA")
                                        }
                                        else
                                        {
                                            tvreason.setText(transfer_note)
                                        }
                                        // The amount is shown as text with a suffix, for example
                                        // "250" becomes "250 Points".
                                        tvamount.text= "$amount Points"

                                    }
                                }
                                else if (amountstatus.equals("2"))
                                {
                                    // This branch also reads the bank and wallet fields, and every
                                    // one of those keys must be present in each item or getString
                                    // throws.
                                    for(i in 0 until jsonArray.length())
                                    {
                                        val itemobj:JSONObject= jsonArray.getJSONObject(i)
                                        amount= itemobj.getString("amount")
                                        transaction_type= itemobj.getString("transaction_type")
                                        transaction_note= itemobj.getString("transaction_note")
                                        transfer_note= itemobj.getString("transfer_note")
                                        tx_request_number= itemobj.getString("tx_request_number")
                                        amount_status= itemobj.getString("amount_status")
                                        payment_receipt= itemobj.getString("payment_receipt")
                                        insert_date= itemobj.getString("insert_date")
                                        payment_method= itemobj.getString("payment_method")
                                        bank_name= itemobj.getString("bank_name")
                                        branch_address= itemobj.getString("branch_address")
                                        ac_holder_name= itemobj.getString("ac_holder_name")
                                        ac_number= itemobj.getString("ac_number")
                                        ifsc_code= itemobj.getString("ifsc_code")
                                        paytm_number= itemobj.getString("paytm_number")
                                        google_pay_number= itemobj.getString("google_pay_number")
                                        phone_pay_number= itemobj.getString("phone_pay_number")
                                        remark= itemobj.getString("remark")
                                        // The payment and holder rows are shown for every payment
                                        // method. Only the account number row depends on the
                                        // method.
                                        lvpayment.visibility=View.VISIBLE
                                       lvacholder.visibility=View.VISIBLE
                                        tvtransactionid.setText(tx_request_number)
                                        tvacholdername.setText(ac_holder_name)
                                        tvdate.setText(insert_date)
                                        tvremarks.setText(transaction_note)
                                        // Here the reason row shows the server's remark, not
                                        // transfer_note, and an empty remark is shown as blank
                                        // instead of "NA".
                                        tvreason.setText(remark)
                                        tvamount.text= "$amount Points"
                                        // Value "1" shows the account number row and the account
                                        // holder name. "2" and "3" each put a different phone
                                        // number into the holder row. Any other value, including
                                        // an empty string, falls to the final branch, which uses
                                        // phone_pay_number.
                                        if(payment_method.equals("1"))
                                        {
                                            // This row is made visible only here. The other
                                            // methods set it to GONE so that a layout default
                                            // cannot leave an empty account number row showing.
                                            lvacnumber.visibility=View.VISIBLE
                                            tvpayment.setText("Bank Transfer")
                                            tvacnumber.text= ac_number
                                            tvtitle.text="Ac Holder Name :"
                                        }
                                        else if(payment_method.equals("2"))
                                        {
                                            // The wallet number goes into the holder row, which
                                            // is relabelled "Mobile Number :" for this method.
                                            lvacnumber.visibility=View.GONE
                                            tvacholdername.text= paytm_number;
                                            tvpayment.setText("PayTM")
                                            tvtitle.text="Mobile Number :"
                                        }
                                        else if(payment_method.equals("3"))
                                        {
                                            // Same layout as the previous method, but
                                            // google_pay_number goes into the holder row.
                                            lvacnumber.visibility=View.GONE
                                            tvacholdername.text= google_pay_number;
                                            tvpayment.setText("Google Pay")
                                            tvtitle.text="Mobile Number :"
                                        }
                                        else
                                        {
                                            // The fallback method also relabels the holder row, so
                                            // any unknown payment_method still shows a phone
                                            // number.
                                            lvacnumber.visibility=View.GONE
                                            tvacholdername.text= phone_pay_number;
                                            tvpayment.setText("PhonePe")
                                            tvtitle.text="Mobile Number :"
                                        }
                                        lvreciept.visibility=View.VISIBLE
                                        Glide.with(imgreciept).load(payment_receipt).diskCacheStrategy(
                                            DiskCacheStrategy.ALL).into(
                                            imgreciept)
                                    }
                                }
                                else if (amountstatus.equals("5"))
                                {
                                    // This branch shows the game rows instead of the payment rows.
                                    // game_name, pana, session, digits and closedigits are read
                                    // straight from the item and not kept in fields.
                                    for(i in 0 until jsonArray.length())
                                    {
                                        val itemobj:JSONObject= jsonArray.getJSONObject(i)
                                        amount= itemobj.getString("amount")
                                        transaction_type= itemobj.getString("transaction_type")
                                        transaction_note= itemobj.getString("transaction_note")
                                        transfer_note= itemobj.getString("transfer_note")
                                        amount_status= itemobj.getString("amount_status")
                                        insert_date= itemobj.getString("insert_date")
                                        tx_request_number= itemobj.getString("tx_request_number")
                                        tvtransactionid.setText(tx_request_number)
                                        tvdate.setText(insert_date)
                                        tvremarks.setText(transaction_note)
                                        rlgamename.visibility=View.VISIBLE
                                        tvgamename.setText(itemobj.getString("game_name"))
                                        rlpana.visibility=View.VISIBLE
                                        tvpana.setText(itemobj.getString("pana"))
                                        // Example: a session of "" hides the session row, and a
                                        // session of "Open" shows it with that text.
                                        if(itemobj.getString("session").equals(""))
                                        {
                                            rlsession.visibility=View.GONE
                                        }
                                        else
                                        {
                                            rlsession.visibility=View.VISIBLE
                                            tvsession.setText(itemobj.getString("session"))
                                        }
                                        rldigit.visibility=View.VISIBLE
                                        tvdigit.setText(itemobj.getString("digits"))
                                        // closedigits follows the same rule as session: an empty
                                        // string hides its row and any other value is shown.
                                        if(itemobj.getString("closedigits").equals(""))
                                        {
                                            rlclosedigit.visibility=View.GONE
                                        }
                                        else
                                        {
                                            rlclosedigit.visibility=View.VISIBLE
                                            tvclosedigit.setText(itemobj.getString("closedigits"))
                                        }
                                        if(transfer_note.equals(""))
                                        {
                                            tvreason.setText("NA")
                                        }
                                        else
                                        {
                                            tvreason.setText(transfer_note)
                                        }
                                        tvamount.text= "$amount Points"
                                    }
                                }
                                else
                                {
                                    // This branch covers every other amountstatus, including null,
                                    // and fills only the rows that all branches share: id, date,
                                    // remarks, reason and amount.
                                    for(i in 0 until jsonArray.length())
                                    {
                                        val itemobj:JSONObject= jsonArray.getJSONObject(i)
                                        amount= itemobj.getString("amount")
                                        transaction_type= itemobj.getString("transaction_type")
                                        transaction_note= itemobj.getString("transaction_note")
                                        transfer_note= itemobj.getString("transfer_note")
                                        amount_status= itemobj.getString("amount_status")
                                        insert_date= itemobj.getString("insert_date")
                                        tx_request_number= itemobj.getString("tx_request_number")
                                        tvtransactionid.setText(tx_request_number)
                                        tvdate.setText(insert_date)
                                        tvremarks.setText(transaction_note)
                                        if(transfer_note.equals(""))
                                        {
                                            tvreason.setText("NA")
                                        }
                                        else
                                        {
                                            tvreason.setText(transfer_note)
                                        }
                                        tvamount.text= "$amount Points"
                                    }
                                }

                            }
                            else
                            {
                                // The server answered but its status was not "true". Its "msg"
                                // text is shown in a snackbar anchored to mainrelay.
                                pDialog.dismiss()
                                val snackbar =
                                    Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT)
                                snackbar.show()
                            }
                        }
                        else
                        {
                            // A non-2xx HTTP code was returned. A code of 500 gets its own toast,
                            // and every other error code gets the generic message.
                            pDialog.dismiss()
                            if (response.code() == 500) {
                                Toast.makeText(this@TransactionHistory, "Internal server error", Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(
                                    this@TransactionHistory,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                    catch (e:Throwable){
                        throw e
                    }
                }
            })
        }
        else
        {
            // The dialog was never shown on this path. The dismiss only keeps its state consistent
            // before the no-internet snackbar appears.
            pDialog.dismiss()
            val snackbar =
                Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT)
            snackbar.show()
        }
    }
}
