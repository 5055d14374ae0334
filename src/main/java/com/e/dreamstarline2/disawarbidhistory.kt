/*
 * Shows a user's bid history between two dates picked on screen, fetched from a remote service and
 * listed in a RecyclerView. onCreate wires the views, fills both date fields with today's date,
 * reads the user id from shared preferences and runs a first fetch. The button and
 * swipe-to-refresh rerun the same fetch. Two near-identical dialog methods let the user change the
 * start and end dates, which live only as text in the two fields and are read back when the
 * request body is built. apibidhistorydata clears the shared list, posts the user id and dates
 * through Retrofit, and on a "true" status refills the list and attaches a fresh adapter.
 */
package com.e.dreamstarline2

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.e.bitcoin.Utitly.Progressbar
import com.e.dreamstarline2.Adapter.disawarbidhistoryAdapter
import com.e.dreamstarline2.Model.disawarbidhistoryModel
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.krys.kotlinamritlife.NetworkCall.AppUtils

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.StringTokenizer

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class disawarbidhistory : AppCompatActivity() {

    lateinit var pDialog : ProgressDialog
    lateinit var btnnext : AppCompatButton
    lateinit var rvfundhistory : RecyclerView
    private lateinit var imgback: ImageView
    lateinit var edtdob : TextView
    lateinit var edtdob1 : TextView
    /**
     * Scratch fields shared by both date dialogs: each dialog overwrites them while parsing its
     * own field, so they hold whichever field was parsed last.
     */
    var day = 0
    var month : Int = 0
    var year : Int = 0
    var back: String? = ""
    var userid: String? = ""
    lateinit var datePicker: DatePicker
    lateinit var datePicker1: DatePicker
    lateinit var listDialog : Dialog
    lateinit var listDialog1 : Dialog
    lateinit var btndatepicker : Button
    lateinit var btndatepicker1 : Button
    lateinit var tvdata : ImageView
    lateinit var mainrelay : RelativeLayout
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout

    /**
     * The one list instance handed to every adapter. It is cleared at the start of each fetch and
     * refilled only on a successful "true" response.
     */
    val bidHistoryModel : ArrayList<disawarbidhistoryModel> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disawarbidhistory)


        back=intent.getStringExtra("back")


        imgback = findViewById(R.id.imgback)
        tvdata = findViewById(R.id.tvdata)
        mainrelay = findViewById(R.id.mainrelay)
        edtdob = findViewById(R.id.edtdob)
        edtdob1 = findViewById(R.id.edtdob1)
        btnnext = findViewById(R.id.btnnext)
        rvfundhistory = findViewById(R.id.rvfundhistory)
        rvfundhistory.setHasFixedSize(true)
        rvfundhistory.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)


        // Both fields start as today's date in yyyy-MM-dd, for example "2024-03-07", so the first
        // fetch covers a single day.
        val date: Date = Calendar.getInstance().getTime()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        var formattedDate  = ""

        formattedDate = dateFormat.format(date) // Formatted date
        edtdob.text = formattedDate
        edtdob1.text = formattedDate

        edtdob.setOnClickListener {
            datepicker()
        }

        imgback.setOnClickListener {

                onBackPressed()


        }

        edtdob1.setOnClickListener {
            datepicker1()
        }

        // May be null if nothing was saved under user_id; the null is then passed unchanged into
        // the request body.
        var myPrf = this.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid =myPrf.getString("user_id", null)

        // Dismissed at once so the dialog is hidden until apibidhistorydata calls show on it.
        pDialog = Progressbar.progressDialog(this@disawarbidhistory)
        pDialog.dismiss()


        btnnext.setOnClickListener {
            apibidhistorydata()
        }


        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue);
        mSwipeRefreshLayout.setRefreshing(false);

        // Implement SwipeRefreshLayout.onRefreshListener
        mSwipeRefreshLayout.setOnRefreshListener {
            // Forces the spinner on before the fetch; every response, failure and offline path
            // turns it back off.
            mSwipeRefreshLayout.setRefreshing(true)
            apibidhistorydata();
        }




        // Runs after mSwipeRefreshLayout and pDialog are set, since apibidhistorydata touches both
        // on every path.
        apibidhistorydata()
    }


    /**
     * Builds a new dialog on each tap, seeds the picker from the start-date field, and on confirm
     * writes the chosen date back to that field. It does not fetch by itself; the caller must
     * press the button or refresh.
     */
    private fun datepicker() {

        listDialog = Dialog(this)
        listDialog.setTitle("")

        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.datepickerdailog, null, false)

        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        listDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        view.background = resources.getDrawable(R.drawable.roundalert)

        datePicker = view.findViewById(R.id.datePicker1)
        btndatepicker = view.findViewById(R.id.btndatepicker)


        // A fixed fallback date is used only when the field is empty; otherwise the field's own
        // text is parsed.
        if (edtdob.text.toString().length == 0 || edtdob.text.toString() == "") {

            datePicker.updateDate(2004, 5, 22)

        } else {
            val fullDate = edtdob.text.toString()
            // Splits on "-" and converts each part with toInt, so both "2024-03-07" and "2024-3-7"
            // parse to 2024, 3, 7. Text in any other shape would throw here.
            val st = StringTokenizer(fullDate,"-")
            year = st.nextToken().toInt()
            month = st.nextToken().toInt()
            day = st.nextToken().toInt()
            // DatePicker months are zero-based, so month 3 from the text becomes index 2 here.
            datePicker.updateDate(year, month - 1, day)

        }


        // Caps selection at the current moment, so dates after today cannot be chosen.
        datePicker.maxDate = System.currentTimeMillis()

        btndatepicker.setOnClickListener {
            // Adds one back to the zero-based month and does not zero-pad, so picking 7 March 2024
            // writes "2024-3-7", unlike the padded format onCreate uses.
            edtdob.text = datePicker.year.toString() + '-' + (datePicker.month + 1).toString() + '-' + datePicker.dayOfMonth.toString()
            listDialog.dismiss()
        }
        listDialog.setContentView(view)
        listDialog.setCancelable(true)
        listDialog.show()
    }




    /**
     * Same flow as datepicker but bound to the end-date field and its own dialog, picker and
     * button fields.
     */
    private fun datepicker1() {

        listDialog1 = Dialog(this)
        listDialog1.setTitle("")

        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.datepickerdailog, null, false)

        listDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE)
        listDialog1.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        view.background = resources.getDrawable(R.drawable.roundalert)

        datePicker1 = view.findViewById(R.id.datePicker1)
        btndatepicker1 = view.findViewById(R.id.btndatepicker)


        if (edtdob1.text.toString().length == 0 || edtdob1.text.toString() == "") {

            datePicker1.updateDate(2004, 5, 22)

        } else {
            val fullDate = edtdob1.text.toString()
            val st = StringTokenizer(fullDate,"-")
            year = st.nextToken().toInt()
            month = st.nextToken().toInt()
            day = st.nextToken().toInt()
            datePicker1.updateDate(year, month - 1, day)

            Log.e("check", "datepicker: "+year+"/"+ month+"/"+ day)

        }


        datePicker1.maxDate = System.currentTimeMillis()

        btndatepicker1.setOnClickListener {
            edtdob1.text = datePicker1.year.toString() + '-' + (datePicker1.month + 1).toString() + '-' + datePicker1.dayOfMonth.toString()
            listDialog1.dismiss()
        }
        listDialog1.setContentView(view)
        listDialog1.setCancelable(true)
        listDialog1.show()
    }





    /**
     * Entry point for the initial load, the button and swipe-to-refresh. Its result is the list
     * contents plus the visibility of the tvdata image.
     */
    fun apibidhistorydata(){
        // Empties the list and tells any existing adapter before the request, so old rows vanish
        // even if the fetch later fails. The safe call covers the first run, when no adapter is
        // set yet.
        bidHistoryModel.clear()
        rvfundhistory.adapter?.notifyDataSetChanged()

        // Offline, no request is sent and only a Snackbar is shown, leaving the list empty.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            jsonObject.addProperty("user_id",userid)
            // Dates are sent exactly as the text fields show them, padded or not.
            jsonObject.addProperty("bid_from", edtdob.text.toString())
            jsonObject.addProperty("bid_to", edtdob1.text.toString())

            val call: Call<JsonObject> = AppUtils.getService().apidiswarbidhistory(jsonObject)
            call.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(
                    call: Call<JsonObject?>?,
                    response: Response<JsonObject?>
                ) {
                    if (response.isSuccessful()) {

                        // Re-parses the Gson object as an org.json JSONObject so the getString and
                        // getJSONArray calls below can read it.
                        val data = JSONObject(response.body()!!.toString())
                        // The refresh spinner is turned off here and on every failure path.
                        mSwipeRefreshLayout.setRefreshing(false)

                        pDialog.dismiss()

                        // The status is compared as a string, so only the exact text "true" counts
                        // as success.
                        if (data.getString("status").equals("true")) {

                            // The tvdata image is hidden on success and shown on a non-true
                            // status, so it appears only when the server reports no usable data.
                            tvdata.visibility = View.GONE


                            var arr = data.getJSONArray("bid_data")

                            for (i in 0 until arr.length()) {

                                // Each entry must contain all eight keys read below; getString
                                // throws if any is missing.
                                val lrr = arr.getJSONObject(i)


                                bidHistoryModel.add(
                                    disawarbidhistoryModel(
                                        lrr.getString("game_name"),
                                        lrr.getString("pana"),
                                        lrr.getString("session"),
                                        lrr.getString("digits"),
                                        lrr.getString("closedigits"),
                                        lrr.getString("points"),
                                        lrr.getString("bid_tx_id"),
                                        lrr.getString("bid_date")
                                    )
                                )

                            }

                            // A new adapter is created on each success over the same list instance
                            // that was refilled above.
                            var transactionhistoryadap = disawarbidhistoryAdapter(
                                this@disawarbidhistory,
                                bidHistoryModel
                            )
                            rvfundhistory.adapter = transactionhistoryadap



                        }else{

                            // The message text comes from the server's msg field.
                            tvdata.visibility = View.VISIBLE

                            Snackbar.make(
                                mainrelay,
                                "" + data.getString("msg"),
                                Snackbar.LENGTH_SHORT
                            ).show()

                        }

                    } else {
                        pDialog.dismiss()
                        mSwipeRefreshLayout.setRefreshing(false)

                        // Only HTTP 500 gets its own message; every other non-success code shows
                        // the generic one.
                        if (response.code() == 500) {
                            //User defined error message
                            Toast.makeText(
                                this@disawarbidhistory,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            //User defined error message
                            Toast.makeText(
                                this@disawarbidhistory,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // Called for transport errors such as a lost connection, not for HTTP error codes,
                // which go to the else branch above.
                override fun onFailure(call: Call<JsonObject?>?, t: Throwable) {
                    pDialog.dismiss()
                    mSwipeRefreshLayout.setRefreshing(false)

                    Toast.makeText(this@disawarbidhistory, t.message, Toast.LENGTH_SHORT).show()
                }
            })

        } else {

            pDialog.dismiss()
            mSwipeRefreshLayout.setRefreshing(false)

            Snackbar.make(
                mainrelay,
                "No Internet Connection",
                Snackbar.LENGTH_SHORT
            ).show()



        }
    }


}
