/*
 * Lets a signed-in user deposit points over UPI and attach a payment slip to their latest fund
 * request. The entered amount is checked against limits loaded from the server, then a dialog
 * starts an EasyUpiPayment whose payee VPA comes from the bank-details call; a SUCCESS result is
 * posted back to the server, and the last request and deposit history are reloaded. These steps
 * are asynchronous Retrofit calls that pass their results only through the activity's fields, so
 * what a later step sees depends on which responses have already arrived. A gallery image can be
 * sent as the slip through a multipart call, whose progress shows in a horizontal dialog driven by
 * the ProgressRequestBody callbacks.
 */
package com.e.dreamstarline2

import android.Manifest
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.e.bitcoin.Utitly.Progressbar
import com.e.dreamstarline2.Adapter.AddfundstransactionAdapter
import com.e.dreamstarline2.Model.AddfundsModel
import com.e.dreamstarline2.Utitly.FileUtils
import com.e.dreamstarline2.Utitly.ProgressRequestBody
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.krys.kotlinamritlife.NetworkCall.AppUtils
import com.shreyaspatil.easyupipayment.EasyUpiPayment
import com.shreyaspatil.easyupipayment.listener.PaymentStatusListener
import com.shreyaspatil.easyupipayment.model.PaymentApp
import com.shreyaspatil.easyupipayment.model.TransactionDetails
import com.shreyaspatil.easyupipayment.model.TransactionStatus

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Random

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements UploadCallbacks because upload() passes this activity to ProgressRequestBody as its
 * progress receiver. Implements PaymentStatusListener because each EasyUpiPayment built in the
 * payment dialog reports its outcome back here.
 */
class AddFunds : AppCompatActivity(), ProgressRequestBody.UploadCallbacks,PaymentStatusListener {
    val UPI_PAYMENT = 0
    lateinit var imgback: ImageView
    lateinit var rvtransaction: RecyclerView
    lateinit var mainrelay: LinearLayout
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var btnnext: AppCompatButton
    lateinit var edtamount: EditText
    var photoUri: Uri? = null
    /**
     * Horizontal dialog used only while a slip uploads, configured in uploadStart(). It is
     * separate from pDialog, so an upload and an API call can each show their own dialog.
     */
    private lateinit var progressDialog: ProgressDialog
    private lateinit var rl: RelativeLayout
    /**
     * Busy dialog shared by every API call: each call shows it and each callback branch dismisses
     * it. btnnext starts two calls at once, so whichever returns first hides it while the other is
     * still running.
     */
    lateinit var pDialog: ProgressDialog
    private lateinit var tvrequestnumber: TextView
    private lateinit var tvrequestamount: TextView
    private lateinit var tvrequestday: TextView
    private lateinit var tvrequeststatus: TextView
    private lateinit var tvtitleamount: TextView
    private lateinit var btnupload: AppCompatButton
    private lateinit var tvrequestview: TextView
    private lateinit var imgquestion: ImageView
    private lateinit var gpaybtn: RadioButton
    private lateinit var phonepebtn: RadioButton
    private lateinit var othersbtn: RadioButton
    lateinit var imgquestion1: ImageView
    private lateinit var rldetails: RelativeLayout
    /**
     * Read from the "MyPrf" preferences in onCreate. Either is null when the key is absent; userid
     * is then added to each request body as a JSON null, and mobile appears as text in the payment
     * description.
     */
    var userid: String? = ""
    var mobile: String? = ""
    var ac_holder_name: String? = ""
    var account_number: String? = ""
    var ifsc_code: String? = ""
    /**
     * Rows for the deposit history. apigetdepositlist clears the list at the start of each call
     * and refills it from the "result" array.
     */
    val addfundsmodel = ArrayList<AddfundsModel>()
    /**
     * Filled from the last row of "last_req_detail". fund_request_id stays "" until that call
     * succeeds, and upload() sends it as the request the slip belongs to.
     */
    var fund_request_id: String? = ""
    var request_amount: String? = ""
    var request_number: String? = ""
    var request_status: String? = ""
    var insert_date: String? = ""
    /**
     * Payee VPA filled by apiadminbankdetails. While it is still "" the payment dialog refuses to
     * build a payment.
     */
    var upi_payment_id: String? = ""
    var status: String? = ""
    /**
     * Permission request codes. GALLERY and CAMERA are activity-result codes, a separate channel,
     * so GALLERY = 1 does not clash with the literal 1 that onStart passes to requestPermissions.
     */
    private val MY_PERMISSIONS_REQUEST_STORAGE_CODE = 197
    private val MY_PERMISSIONS_REQUEST_CAMERA_CODE = 341
    private val GALLERY = 1
    private val CAMERA = 2
    var checkvalue: String = ""
    /**
     * Holds the last path found by getPathFromURI and is never cleared, so a failed lookup returns
     * the previous path, or "" if none was ever found.
     */
    var imageFilePath: String = ""
    var image_uri: Uri? = null
    private lateinit var rgbtns: RadioGroup
    /**
     * Rebuilt on every tap of the pay entry. This activity is set as its status listener before
     * startPayment().
     */
    var easyUpiPayment: EasyUpiPayment? = null
    /**
     * Set fresh on each tap of the pay entry and read again in onTransactionSuccess and
     * apiaddmoneyviaupi. A second tap before a result arrives replaces it, so the server receives
     * the newer id.
     */
    var transactionId: String? = null
    var txnref: String = ""
    /**
     * "0"/"1" flags from the last-request response that decide which UPI radio buttons are
     * visible.
     */
    var otherstatus: String = ""
    var gpaystatus: String = ""
    var phonepestatus: String = ""
    var methodchoose: Int = 0
    /**
     * After a radio is checked, exactly one of these is "1" and the others are "0". All three are
     * "" until the first check, so the payment falls back to PaymentApp.ALL and the server
     * receives empty flags.
     */
    var upigpay: String = ""
    var upiphonepe: String = ""
    var upiothers: String = ""
    /**
     * Inclusive deposit limits, 0 until apilastfundrequestdetail returns. Before that, the range
     * is [0,0]: entering 500 fails the check with "minimum point 0 and Maximum point 0".
     */
    var min_amt: Int = 0
    var max_amt: Int = 0
    var count: Int = 0

    /**
     * Binds views, wires the amount, payment and slip handlers, asks for permissions and reads the
     * user from preferences, then starts the first loads. pDialog and mSwipeRefreshLayout are
     * assigned before the loads at the end because every API call and its callbacks touch both.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_funds)
        imgback = findViewById(R.id.imgback)
        imgback.setOnClickListener {
            onBackPressed()
        }
        rgbtns = findViewById(R.id.rgbtns)
        gpaybtn = findViewById(R.id.gpaybtn)
        phonepebtn = findViewById(R.id.phonepebtn)
        othersbtn = findViewById(R.id.othersbtn)

        edtamount = findViewById(R.id.edtamount)
        mainrelay = findViewById(R.id.mainrelay)

        btnnext = findViewById(R.id.btnnext)
        tvrequestnumber = findViewById(R.id.tvrequestnumber)
        tvrequestamount = findViewById(R.id.tvrequestamount)
        tvrequestday = findViewById(R.id.tvrequestday)
        tvrequeststatus = findViewById(R.id.tvrequeststatus)
        tvtitleamount = findViewById(R.id.tvtitleamount)
        rl = findViewById(R.id.rl)
        rldetails = findViewById(R.id.rldetails)
        btnupload = findViewById(R.id.btnupload)
        tvrequestview = findViewById(R.id.tvrequestview)
        imgquestion = findViewById(R.id.imgquestion)

        rvtransaction = findViewById(R.id.rvtransaction)
        // Sets the RecyclerView to a vertical, non-reversed list. Each deposit load replaces the
        // adapter rather than updating it.
        rvtransaction.setHasFixedSize(true)
        rvtransaction.layoutManager = LinearLayoutManager(
            this@AddFunds,
            LinearLayoutManager.VERTICAL,
            false
        )

        // Reads the three buttons' checked states rather than the id passed in. The fallback
        // branch runs when the group reports a change with none of them checked, and the flags
        // then keep their previous values.
        rgbtns.setOnCheckedChangeListener { group, id ->
            if (gpaybtn.isChecked) {
                upigpay = "1"
                upiphonepe = "0"
                upiothers = "0"
            } else if (phonepebtn.isChecked) {
                upigpay = "0"
                upiphonepe = "1"
                upiothers = "0"
            } else if (othersbtn.isChecked) {
                upigpay = "0"
                upiphonepe = "0"
                upiothers = "1"
            } else {
                val snacknet = Snackbar.make(mainrelay, "Please Select a UPI Method", Snackbar.LENGTH_SHORT)
                snacknet.show()
            }

            Log.e(
                "btnskastatus",
                "gpay" + upigpay + " + phonepe" + upiphonepe + " + other" + upiothers
            )
        }

        // Both requests run on every create. Each one asks only for permissions not yet granted.
        requestCameraRuntimePermissions()
        requestReadStorageRuntimePermission()

        // The dialog from Progressbar is dismissed right away, so it stays hidden until an API
        // call shows it.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        progressDialog = ProgressDialog(this)
        val preferences = this.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = preferences.getString("user_id", null)
        mobile = preferences.getString("mobile", null)
        // Focuses the amount field and asks for the soft keyboard so the user can type at once.
        edtamount.requestFocus()

        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edtamount, InputMethodManager.SHOW_IMPLICIT)

        // Validates the amount, then fetches bank details and the last request, and opens the
        // payment dialog without waiting for either response.
        btnnext.setOnClickListener {
            hideKeyboard()
            // Empty input is caught first so that toInt() below never sees "".
            if (edtamount.text.length == 0) {
                val snacknet = Snackbar.make(
                    mainrelay,
                    "Please enter your point",
                    Snackbar.LENGTH_SHORT
                )
                snacknet.show()
            } else if (edtamount.text.toString().toInt() < min_amt || edtamount.text.toString()
                    .toInt() > max_amt
            ) {
                val snacknet = Snackbar.make(
                    mainrelay,
                    "minimum point $min_amt and Maximum point $max_amt",
                    Snackbar.LENGTH_SHORT
                )
                snacknet.show()
            } else {

                // Both calls are asynchronous. If the user taps the pay entry before
                // apiadminbankdetails returns, upi_payment_id is still "" and the payment is
                // refused.
                apiadminbankdetails()
                apilastfundrequestdetail()
                val dialog = Dialog(this)
                val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val promptsView: View = inflater.inflate(R.layout.dailogpaymentbox, null, false)
                dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                promptsView.background = resources.getDrawable(R.drawable.roundalert)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(promptsView)

                val rlenglish =
                    dialog.findViewById<RelativeLayout>(R.id.rlenglish)
                val rlhindi = dialog.findViewById<RelativeLayout>(R.id.rlhindi)
                // Only rlhindi is left as the clickable entry that starts a payment.
                rlenglish.visibility = View.GONE

                rlhindi.setOnClickListener {
                    val randomm = Random()
                    // nextInt(1800001) gives 0..1800000 inclusive, and "20000" is then appended as
                    // text. For example, 42 becomes "4220000".
                    val randomno = randomm.nextInt(1800000 + 1).toString() + "20000"

                    // Formed as "TID", then the current epoch milliseconds, then the random text
                    // above. The same value is used below as both the transaction id and the
                    // reference id.
                    transactionId = "TID" + System.currentTimeMillis() + randomno

                    // Google Pay's flag is checked first, then PhonePe's. "Others" and the
                    // no-selection case both map to PaymentApp.ALL. Every branch returns a value,
                    // so the upi!! below cannot fail.
                    val upi: PaymentApp? = if (upigpay.equals("1")) {
                        PaymentApp.GOOGLE_PAY
                    } else if (upiphonepe.equals("1")) {
                        PaymentApp.PHONE_PE
                    } else {
                        PaymentApp.ALL
                    }

                    var builder: EasyUpiPayment.Builder? = null
                    // A builder is made only once the payee VPA is known. transactionId was set
                    // just above, so that check always passes here.
                    if (!upi_payment_id.isNullOrEmpty() && transactionId != null) {
                        builder = EasyUpiPayment.Builder(this)
                            .with(upi!!)
                            .setPayeeVpa(upi_payment_id!!)
                            .setPayeeName("Add Money")
                            .setTransactionId(transactionId!!)
                            .setTransactionRefId(transactionId!!)
                            .setDescription("Add Money-$mobile")
                            .setAmount("${edtamount.text}.00")
                    }
                    try {
                        if (builder != null) {
                            // Exceptions from build() or startPayment() fall to the catch, which
                            // closes the dialog and toasts the exception's message.
                            easyUpiPayment = builder.build()
                        } else {
                            // The payee comes with the bank details, which may not have come yet.
                            toast("Please wait for the payment details and try again")
                            return@setOnClickListener
                        }

                        // The listener must be attached before startPayment() so that the outcome
                        // reaches onTransactionCompleted or onTransactionCancelled.
                        easyUpiPayment!!.setPaymentStatusListener(this)
                        easyUpiPayment!!.startPayment()
                        dialog.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        dialog.dismiss()
                        toast(e.message.toString())
                    }

                }
                dialog.show()

            }

        }

        // The slip for the last fund request: an image from the gallery, sent by upload().
        btnupload.setOnClickListener {
            // The result returns to onActivityResult under the GALLERY request code.
            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY)
        }

        // Pulling down reloads both the last request and the history. Each call's callbacks clear
        // the refreshing spinner.
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.black)
        mSwipeRefreshLayout.isRefreshing = false
        apilastfundrequestdetail()
        apigetdepositlist()
        mSwipeRefreshLayout.setOnRefreshListener {
            mSwipeRefreshLayout.isRefreshing = true
            apilastfundrequestdetail()
            apigetdepositlist()
        }
    }

    /**
     * Only a picked image triggers upload(). A cancelled pick, a missing URI or another request
     * code does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == GALLERY && resultCode == RESULT_OK && data?.data != null) upload(data.data!!)
    }

    /**
     * Routes each of the three handled statuses to its helper. Only SUCCESS contacts the server.
     */
    override fun onTransactionCompleted(transactionDetails: TransactionDetails) {
        // Transaction Completed
        Log.e("TransactionDetails", "     " + transactionDetails.toString())
        when (transactionDetails.transactionStatus) {
            TransactionStatus.SUCCESS ->onTransactionSuccess()
            TransactionStatus.FAILURE ->onTransactionFailed()
            TransactionStatus.SUBMITTED ->onTransactionSubmitted()
        }
    }

    override fun onTransactionCancelled() {
        toast("Cancelled by user")
    }


    /**
     * Reports the deposit using the id set when the payment started. That id goes out as both
     * txn_id and txn_ref.
     */
    private fun onTransactionSuccess() {

        apiaddmoneyviaupi(transactionId!!)
        toast("Success")

        // Payment Success
    }


    private fun onTransactionSubmitted() {
        // Payment Pending
        toast("Pending | Submitted")
    }

    private fun onTransactionFailed() {
        // Payment Failed
        toast("Failed")
    }

    private fun toast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Clears the list and refreshes the current adapter before the network check, so the history
     * shows empty even when the device is offline. On status "true" the list is rebuilt; otherwise
     * the server's "msg" is shown.
     */
    private fun apigetdepositlist() {

        addfundsmodel.clear()
        rvtransaction.adapter?.notifyDataSetChanged()
        if (AppUtils.isNetworkAvalilable(this@AddFunds)) {
            pDialog.show()
            val params = JsonObject()
            params.addProperty("app_key", AppUtils.apiKey)
            params.addProperty("user_id", userid)
            val webservice = AppUtils.service.apigetdepositlist(params)
            webservice.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(
                    call: Call<JsonObject?>,
                    response: Response<JsonObject?>
                ) {
                    Log.e("depositresponse", response.toString())
                    if (response.isSuccessful) {
                        // Converts Gson's JsonObject to org.json through its text. A successful
                        // response is expected to carry a body, and a status field that getString
                        // can read.
                        val data = JSONObject(response.body()!!.toString())
                        Log.e("addfundjsob", data.toString())
                        Log.e("adddresponse", response.toString())
                        pDialog.dismiss()

                        mSwipeRefreshLayout.isRefreshing = false
                        if (data.getString("status") == "true") {
                            val jsonarray = data.getJSONArray("result")
                            val size = jsonarray.length()
                            for (i in 0 until size) {
                                val ss = jsonarray.getJSONObject(i)
                                Log.e("objectadd", ss.toString())
                                // Every row must carry all ten keys, because getString throws
                                // JSONException when a key is missing.
                                val id =ss.getString("id")
                                val user_id =ss.getString("user_id")
                                val amount =ss.getString("amount")
                                val tx_request_number =ss.getString("tx_request_number")
                                val txn_id =ss.getString("txn_id")
                                val txn_ref =ss.getString("txn_ref")
                                val insert_date =ss.getString("insert_date")
                                val fund_status =ss.getString("fund_status")
                                val deposit_type =ss.getString("deposit_type")
                                val reject_remark =ss.getString("reject_remark")

                                addfundsmodel.add(
                                    AddfundsModel(id,user_id,amount,tx_request_number,txn_id,
                                    txn_ref,insert_date,fund_status,deposit_type,reject_remark)
                                )

                            }
                            // A new adapter wraps the refilled list on every successful load.
                            val adapter =
                                AddfundstransactionAdapter(this@AddFunds, addfundsmodel)
                            rvtransaction.adapter = adapter

                            adapter.setItemClickListener(object :
                                AddfundstransactionAdapter.ItemClickListener {
                                override fun onItemClick(
                                    view: View?,
                                    category_id1: String?,
                                    amountstatus: String?
                                ) {

                                }
                            })
                        } else {
                            val snacknet =
                                Snackbar.make(
                                    mainrelay,
                                    data.getString("msg"),
                                    Snackbar.LENGTH_SHORT
                                )
                            snacknet.show()
                        }
                    } else {
                        pDialog.dismiss()
                        mSwipeRefreshLayout.isRefreshing = false
                        // Status 500 gets a short message. Every other non-2xx code gets the
                        // generic apology.
                        if (response.code() == 500) {
                            Toast.makeText(this@AddFunds, "Internal server error", Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            Toast.makeText(
                                this@AddFunds,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                override fun onFailure(
                    call: Call<JsonObject?>,
                    t: Throwable
                ) {
                    pDialog.dismiss()
                    mSwipeRefreshLayout.isRefreshing = false
                    Toast.makeText(
                        this@AddFunds,
                        t.message,
                        Toast.LENGTH_SHORT
                    ).show()
                    Log.e("cc", "      " + t.message)
                }
            })
        } else {
            pDialog.dismiss()
            mSwipeRefreshLayout.isRefreshing = false
            val snacknet = Snackbar.make(
                mainrelay,
                "No Internet Connnection",
                Snackbar.LENGTH_SHORT
            )
            snacknet.show()
        }

    }



    /**
     * Records a completed UPI deposit on the server. The amount is read from edtamount when this
     * runs, after the payment app returns, not when the payment started.
     */
    private fun apiaddmoneyviaupi(transactionRef: String) {
        if (AppUtils.isNetworkAvalilable(this@AddFunds)) {
            pDialog.show()
            val params = JsonObject()
            params.addProperty("app_key", AppUtils.apiKey)
            params.addProperty("user_id", userid)
            params.addProperty("amount", edtamount.text.toString().trim())
            params.addProperty("txn_id", transactionId)
            params.addProperty("txn_ref", transactionRef)
            params.addProperty("request_amount", transactionRef)
            // The selection flags go out under the keys upigpay, upiphonepe and otherupi.
            params.addProperty("upigpay", upigpay)
            params.addProperty("upiphonepe", upiphonepe)
            params.addProperty("otherupi", upiothers)
            Log.e("objectreply", params.toString())
            val webservice = AppUtils.service.apiaddmoneyviaupi(params)
            webservice.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(
                    call: Call<JsonObject?>,
                    response: Response<JsonObject?>
                ) {
                    if (response.isSuccessful) {
                        val data = JSONObject(response.body()!!.toString())
                        if (data.getString("status") == "true") {
                            Log.e("msgggg", data.toString())
                            pDialog.dismiss()
                            // Reloaded once the deposit is recorded: the list and the request the slip goes with.
                            apilastfundrequestdetail()
                            apigetdepositlist()

                        } else {
                            pDialog.dismiss()
                            val snacknet =
                                Snackbar.make(mainrelay, data.getString("msg"), Snackbar.LENGTH_SHORT)
                            snacknet.show()
                        }
                    } else {
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(this@AddFunds, "Internal server error", Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            Toast.makeText(
                                this@AddFunds,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                override fun onFailure(
                    call: Call<JsonObject?>,
                    t: Throwable
                ) {
                    pDialog.dismiss()
                    Toast.makeText(this@AddFunds, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            val snacknet =
                Snackbar.make(
                    mainrelay,
                    "No Internet Connection",
                    Snackbar.LENGTH_SHORT
                )
            snacknet.show()
        }
    }


    /**
     * Resolves a picked image to a file path and, as a side effect, shows the image in
     * imgquestion. For a picker URI whose path contains "/document/image:", it queries MediaStore
     * by the number after the colon: document id "image:1234" becomes the selection argument
     * "1234". Any other URI is queried directly. The DATA column of the first row is stored in
     * imageFilePath. Exceptions inside the try are logged, and the previous imageFilePath is
     * returned. The URI's path must be non-null, since it is read before the try.
     */
    private fun getPathFromURI(uri: Uri): String {
        var queryUri: Uri = uri
        var sel: String? = null
        var selArgs: Array<String>? = null
        if (uri.path!!.contains("/document/image:")) { // files selected from "Documents"
            queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

            val wholeID = DocumentsContract.getDocumentId(uri)

            // Split at colon, use second item in the array
            selArgs = arrayOf(wholeID.split(":")[1])

            // where id is equal to
            sel = MediaStore.Images.Media._ID + "=?"
        }

        try {
            val filePathColumn = arrayOf(
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.DATE_TAKEN
            )
            // If the resolver returns null, the !! throws inside the try and is only logged.
            // Likewise, an empty cursor leaves imageFilePath unchanged.
            val cursor: Cursor = contentResolver.query(queryUri, filePathColumn, sel, selArgs, null)!!
            if (cursor.moveToFirst()) {
                val columnIndex: Int = cursor.getColumnIndex(filePathColumn[0])
                imageFilePath = cursor.getString(columnIndex)
                image_uri = Uri.fromFile(File(imageFilePath))
                Glide.with(this@AddFunds).load(image_uri).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgquestion)
            }
            cursor.close()
        } catch (e: Exception) {
            Log.e("error", e.message, e)
        }
        return imageFilePath
    }

    /**
     * Requests the permission only when it is not already granted. The result comes back under
     * MY_PERMISSIONS_REQUEST_STORAGE_CODE.
     */
    fun requestReadStorageRuntimePermission() {
        if (ContextCompat.checkSelfPermission(this@AddFunds, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this@AddFunds,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                MY_PERMISSIONS_REQUEST_STORAGE_CODE
            )
        }
    }

    /**
     * If either permission is missing, both are requested together under
     * MY_PERMISSIONS_REQUEST_CAMERA_CODE.
     */
    fun requestCameraRuntimePermissions() {
        if (ContextCompat.checkSelfPermission(
                this@AddFunds,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                this@AddFunds,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this@AddFunds,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                ),
                MY_PERMISSIONS_REQUEST_CAMERA_CODE
            )
        }
    }


    /**
     * Sorts results by the three request codes this activity uses: storage, camera plus write, and
     * the literal 1 from onStart.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        if (requestCode == MY_PERMISSIONS_REQUEST_STORAGE_CODE) {
            if (grantResults.size == 1) {
                val readExternalFile = grantResults[0]
            }
        } else if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA_CODE) {
            if (grantResults.size == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val cameraPermission = grantResults[1]
            }
        } else if (requestCode == 1) {
            if (grantResults.size > 0) {
                val writeExternalFile = grantResults[0]
            }
        }
    }

    /**
     * Runs on every start, so the write permission is asked for again each time the activity
     * becomes visible while it is still denied.
     */
    override fun onStart() {
        super.onStart()

        if (ContextCompat.checkSelfPermission(
                this@AddFunds,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1
            )
        }
    }

    /**
     * Sends an image as the payment slip for fund_request_id. The file is either a four-byte
     * placeholder in the cache, when the URI is Uri.EMPTY, or the path that getPathFromURI
     * resolves. The reply is shown in a snackbar.
     */
    fun upload(fileUri: Uri) {

        val isEmptyUri = fileUri == Uri.EMPTY

        val file: File? = if (isEmptyUri) {

            // The doubled separator gives a path such as ".../cache//blank.jpg", which
            // java.io.File reduces to a single slash.
            val mediaFile = File(cacheDir.toString() + "/" + File.separator + "blank.jpg")
            try {
                mediaFile.createNewFile()
                val buffer = byteArrayOf('x'.toByte(), 'x'.toByte(), 'x'.toByte(), 'x'.toByte())
                if (mediaFile.exists()) {
                    val fo = FileOutputStream(mediaFile)
                    fo.write(buffer)
                    fo.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            mediaFile
        } else {
            // If the lookup fails, the path is "" or one left over from an earlier pick, and that
            // file is what gets sent.
            val path = getPathFromURI(fileUri)
            File(path)
        }
        val actualfile: File? = FileUtils.getFile(this@AddFunds, fileUri)

        // create RequestBody instance from file
        val requestFile: RequestBody = ProgressRequestBody(file!!, this)

        // MultipartBody.Part is used to send also the actual file name
        val body = MultipartBody.Part.createFormData("payment_slip", file.name, requestFile)
        val app_key =createPart(AppUtils.apiKey)
        // Sends "" as the request id when no last request has been loaded yet.
        val fundRequestId =createPart(fund_request_id!!)
        AppUtils.service.editfundpayment(app_key,fundRequestId,body).enqueue(object :
            Callback<JsonObject> {
            override fun onResponse(
                call: Call<JsonObject>,
                response: retrofit2.Response<JsonObject>
            ) {

                // A non-2xx response has a null body, which becomes an empty object. optString
                // then yields "", so the generic failure snackbar is shown.
                val responseReader =
                    JSONObject(Gson().toJson(response.body() ?: JsonObject()).toString())
                Log.e("response", "onResponse: $responseReader")
                if (responseReader.optString("status") == "true") {
                    val snackbar =
                        Snackbar.make(mainrelay, responseReader.getString("msg"), Snackbar.LENGTH_SHORT)
                    snackbar.show()

                } else {
                    val snacknet = Snackbar.make(
                        mainrelay,
                        "Something went wrong, please try again later!",
                        Snackbar.LENGTH_SHORT
                    )
                    snacknet.show()

                }

            }

            override fun onFailure(
                call: Call<JsonObject>,
                t: Throwable
            ) {
                val snackbar = Snackbar.make(mainrelay, t.message.toString(), Snackbar.LENGTH_SHORT)
                snackbar.show()
            }
        })

    }

    /**
     * Receives upload progress as a percentage and applies it to the horizontal bar.
     */
    override fun onProgressUpdate(percentage: Int) {
        progressDialog.progress = percentage
    }

    /**
     * The style is set before show(), because ProgressDialog picks its layout when it is first
     * shown.
     */
    override fun uploadStart() {
        progressDialog.setMessage("Uploading....")
        progressDialog.progress = 0
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progressDialog.show()
    }

    /**
     * Forces the bar to 100 before closing it, so the bar is full at the end whatever the last
     * reported value was.
     */
    override fun onFinish() {
        progressDialog.progress = 100
        progressDialog.dismiss()
    }

    override fun onError() {

    }

    /**
     * Applies the fade pair to the transition that leaves this screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }



    /**
     * Wraps a string as a text/plain multipart part. It is used for the key and request-id fields.
     */
    private fun createPart(descp: String): RequestBody {
        return descp.toRequestBody("text/plain".toMediaTypeOrNull())
    }


    /**
     * Loads the admin's payout details. Each row of "bank_details" overwrites the same fields, so
     * with two rows the second row's upi_payment_id is the payee. An empty array leaves the
     * previous values in place.
     */
    fun apiadminbankdetails() {
        if (AppUtils.isNetworkAvalilable(this@AddFunds)) {
            pDialog.show()
            val params = JsonObject()
            params.addProperty("app_key", AppUtils.apiKey)
            val webservice = AppUtils.service.apiadminbankdetails(params)
            webservice.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(
                    call: Call<JsonObject?>,
                    response: Response<JsonObject?>
                ) {
                    if (response.isSuccessful) {
                        val data = JSONObject(response.body()!!.toString())
                        if (data.getString("status") == "true") {
                            pDialog.dismiss()
                            val jsonarray = data.getJSONArray("bank_details")
                            val size = jsonarray.length()
                            for (i in 0 until size) {
                                val ss = jsonarray.getJSONObject(i)
                                ac_holder_name =
                                    ss.getString("ac_holder_name")
                                account_number =
                                    ss.getString("account_number")
                                ifsc_code =
                                    ss.getString("ifsc_code")
                                upi_payment_id =
                                    ss.getString("upi_payment_id")

                                Log.e("Paymrntid", upi_payment_id)
                            }
                        } else {
                            pDialog.dismiss()
                            val snacknet =
                                Snackbar.make(mainrelay, data.getString("msg"), Snackbar.LENGTH_SHORT)
                            snacknet.show()
                        }
                    } else {
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(this@AddFunds, "Internal server error", Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            Toast.makeText(
                                this@AddFunds,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                override fun onFailure(
                    call: Call<JsonObject?>,
                    t: Throwable
                ) {
                    pDialog.dismiss()
                    Toast.makeText(this@AddFunds, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            val snacknet =
                Snackbar.make(
                    mainrelay,
                    "No Internet Connection",
                    Snackbar.LENGTH_SHORT
                )
            snacknet.show()
        }
    }

    /**
     * Loads the deposit limits, the three UPI option flags and the latest fund request. The limit
     * and flag keys are read before "status" is checked, so they must be present in every
     * successful response, or getString throws.
     */
    fun apilastfundrequestdetail() {
        if (AppUtils.isNetworkAvalilable(this@AddFunds)) {
            pDialog.show()
            val params = JsonObject()
            params.addProperty("app_key", AppUtils.apiKey)
            params.addProperty("user_id", userid)
            val webservice = AppUtils.service.apilastfundrequestdetail(params)
            webservice.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(
                    call: Call<JsonObject?>,
                    response: Response<JsonObject?>
                ) {
                    if (response.isSuccessful) {
                        Log.e("reponseamount", response.toString())
                        val data = JSONObject(response.body()!!.toString())
                        min_amt =data.getString("min_amt").toInt()
                        max_amt =data.getString("max_amt").toInt()
                        otherstatus =data.getString("other_upi_option")
                        gpaystatus =data.getString("google_upi_option")
                        phonepestatus =data.getString("phone_upi_option")
                        Log.e("stastus", otherstatus)
                        Log.e("statusofothers", gpaystatus + phonepestatus)
                        Log.e("mini, Maxi", (min_amt + max_amt).toString())

                        // When all three options are "0", this hides btnnext and every radio
                        // button and toasts that auto deposit is off. In the other cases the
                        // nested branches only show a button, and the three checks that follow
                        // settle each radio button's final visibility.
                        if (gpaystatus.equals("0")) {
                            if (phonepestatus.equals("0")) {
                                if (otherstatus.equals("0")) {
                                    btnnext.visibility = View.GONE
                                    gpaybtn.visibility = View.GONE
                                    phonepebtn.visibility = View.GONE
                                    othersbtn.visibility = View.GONE
                                    Toast.makeText(
                                        this@AddFunds,
                                        "Auto Deposit is temporary disabled. Contact to Admin.", Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    othersbtn.visibility = View.VISIBLE
                                }
                            } else {
                                phonepebtn.visibility = View.VISIBLE
                            }
                        } else {
                            gpaybtn.visibility = View.VISIBLE
                        }

                        // Each radio button's visibility ends up matching its own flag. For
                        // example, gpay "0", phonepe "1", other "0" leaves only the PhonePe button
                        // visible.
                        if (gpaystatus.equals("1")) {
                            gpaybtn.visibility = View.VISIBLE
                        } else {
                            gpaybtn.visibility = View.GONE
                        }

                        if (phonepestatus.equals("1")) {
                            phonepebtn.visibility = View.VISIBLE
                        } else {
                            phonepebtn.visibility = View.GONE
                        }

                        if (otherstatus.equals("1")) {
                            othersbtn.visibility = View.VISIBLE
                        } else {
                            othersbtn.visibility = View.GONE
                        }

                        mSwipeRefreshLayout.isRefreshing = false
                        // Runs after the option checks above. A pending request, status "0",
                        // therefore sets btnnext visible again even when all three options are
                        // "0". Status "1" is shown as Rejected, and any other value as Approved.
                        if (data.getString("status") == "true") {
                            pDialog.dismiss()
                            val jsonarray = data.getJSONArray("last_req_detail")
                            rldetails.visibility = View.VISIBLE
                            btnupload.visibility = View.VISIBLE
                            val size = jsonarray.length()
                            // The same fields are overwritten for each row, so the last row
                            // decides the shown request and the fund_request_id that upload()
                            // sends.
                            for (i in 0 until size) {
                                val ss = jsonarray.getJSONObject(i)
                                fund_request_id =
                                    ss.getString("fund_request_id")
                                request_amount =
                                    ss.getString("request_amount")
                                request_number =
                                    ss.getString("request_number")
                                request_status =
                                    ss.getString("request_status")
                                insert_date =
                                    ss.getString("insert_date")

                                tvrequestnumber.text =request_number
                                tvrequestamount.text =request_amount + " Points"
                                tvrequestday.text =insert_date

                                if (request_status.equals("0")) {
                                    tvrequeststatus.text = "Pending"
                                    rl.visibility = View.VISIBLE
                                    tvtitleamount.visibility = View.VISIBLE
                                    btnnext.visibility = View.VISIBLE
                                } else if (request_status.equals("1")) {
                                    tvrequeststatus.text = "Rejected"
                                } else {
                                    tvrequeststatus.text = "Approved"
                                }
                            }
                        } else {
                            pDialog.dismiss()
                        }
                    } else {
                        pDialog.dismiss()
                        mSwipeRefreshLayout.isRefreshing = false
                        if (response.code() == 500) {
                            Toast.makeText(this@AddFunds, "Internal server error", Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            Toast.makeText(
                                this@AddFunds,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                override fun onFailure(
                    call: Call<JsonObject?>,
                    t: Throwable
                ) {
                    pDialog.dismiss()
                    mSwipeRefreshLayout.isRefreshing = false
                    Toast.makeText(this@AddFunds, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            mSwipeRefreshLayout.isRefreshing = false
            val snacknet =
                Snackbar.make(
                    mainrelay,
                    "No Internet Connection",
                    Snackbar.LENGTH_SHORT
                )
            snacknet.show()
        }
    }

    /**
     * Hides the soft keyboard using the window token of whichever view currently has focus.
     */
    fun hideKeyboard() {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(this@AddFunds.currentFocus?.windowToken, 0)
    }
}
