/*
 * Shows a user's bid history for a date range, fetched from the server and listed in a
 * RecyclerView. Two text views hold the from and to dates, both starting at today in yyyy-MM-dd
 * form. Each text view opens its own date picker dialog, which writes the chosen date back into
 * that text. A fetch runs on creation, on the next button and on swipe-to-refresh. The "screen"
 * extra picks the starline or the regular endpoint and adapter, both filling one shared list, and
 * the "back" extra decides whether back navigation opens Home.
 */
package com.e.dreamstarline2

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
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

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.e.bitcoin.Utitly.Progressbar
import com.e.dreamstarline2.Adapter.BidHistoryAdapter
import com.e.dreamstarline2.Adapter.BidStarHistoryAdapter
import com.e.dreamstarline2.Model.BidHistoryModel
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.krys.kotlinamritlife.NetworkCall.AppUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.StringTokenizer

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Bidhistory : BaseActivity() {
    lateinit var tvdata:ImageView
    lateinit var listDialog: Dialog
    lateinit var listDialog1: Dialog
    lateinit var mainrelay:RelativeLayout
    lateinit var rvfundhistory:RecyclerView
    lateinit var edtdob1:TextView
    lateinit var edtdob:TextView
    /**
     * Shared by both fetch methods and handed by reference to whichever adapter is built, so
     * clearing it and notifying the adapter empties the visible rows.
     */
    val bidHistoryModel = ArrayList<BidHistoryModel>()
    /**
     * Scratch values shared by both pickers; they hold the last date parsed from a text view, with
     * the month 1-based as it appears in the text.
     */
    var day: Int = 0
    var month: Int = 0
    var year: Int = 0
    lateinit var datePicker: DatePicker
    lateinit var datePicker1: DatePicker
    lateinit var pDialog: ProgressDialog
    /**
     * Read from preferences in onCreate; it stays null when no user_id is saved, and Gson's
     * addProperty then sends it as a JSON null.
     */
    var userid: String? = ""
    lateinit var btndatepicker: Button
    lateinit var btndatepicker1: Button
    lateinit var btnnext: AppCompatButton
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var imgback:ImageView
    /**
     * Both extras are null when absent, and null equals neither "1" nor "2", so a missing extra
     * gives the regular history and the default back behaviour.
     */
    var back: String? = ""
    var screen: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bidhistory)
        imgback=findViewById(R.id.imgback)
        back = intent.getStringExtra("back")
        screen = intent.getStringExtra("screen")
        imgback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        tvdata = findViewById(R.id.tvdata)
        mainrelay=findViewById(R.id.mainrelay)
        edtdob=findViewById(R.id.edtdob)
        edtdob1=findViewById(R.id.edtdob1)
        btnnext=findViewById(R.id.btnnext)
        rvfundhistory=findViewById(R.id.rvfundhistory)
        rvfundhistory.setHasFixedSize(true)
        rvfundhistory.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        // Formatted with the device's default time zone and locale; month and day are zero-padded,
        // so the first fetch covers only the current day.
        val c: Date = Calendar.getInstance().getTime()
        val df = SimpleDateFormat("yyyy-MM-dd")
        val formattedDate: String = df.format(c)
        edtdob.text = formattedDate
        edtdob1.text = formattedDate
        edtdob.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                datepicker()
            }
        })
        edtdob1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                datepicker1()
            }
        })
        val prf: SharedPreferences =getSharedPreferences("MyPrf", MODE_PRIVATE)
        userid = prf.getString("user_id", null)
        // Dismissed right after it is obtained so it stays hidden until a fetch calls show().
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        // screen "1" shows the starline bid history, anything else the regular one
        btnnext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (screen=="1"){
                    apistarlinebidhistorydata()
                } else {
                    apibidhistorydata()
                }
            }
        })
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent)
        // Starts off; only the refresh listener turns the spinner on.
        mSwipeRefreshLayout.setRefreshing(false)
        mSwipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Turned on before the request; every outcome turns it off again.
                mSwipeRefreshLayout.setRefreshing(true)
                if (screen=="1"){
                    apistarlinebidhistorydata()
                } else {
                    apibidhistorydata()
                }
            }
        })
        // First load uses the today-to-today range set above, before the user touches either
        // picker.
        if (screen=="1"){
            apistarlinebidhistorydata()
        } else {
            apibidhistorydata()
        }
    }
    /**
     * Builds a new dialog on every tap, seeded from edtdob; confirming writes the picked date back
     * into edtdob, which the next fetch sends as bid_from.
     */
    private fun datepicker() {
        listDialog = Dialog(this@Bidhistory)
        listDialog!!.setTitle("")
        val inflater: LayoutInflater =
            getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with a null root, so the view is attached only when it becomes the dialog's
        // content further down.
        val view: View? = inflater.inflate(R.layout.datepickerdailog, null, false)
        // Android requires requestWindowFeature before setContentView, which is why the content
        // view is set only at the end of this method.
        listDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        listDialog!!.getWindow()!!.setBackgroundDrawableResource(android.R.color.transparent)
        view!!.setBackground(resources.getDrawable(R.drawable.roundalert))
        datePicker = view.findViewById(R.id.datePicker1)
        btndatepicker = view.findViewById(R.id.btndatepicker)

        // start the picker at the date already shown (yyyy-MM-dd), or at a fixed default
        if (edtdob.text.toString().length!=0 && edtdob.text.toString()!="") {
            // The text must be three integers separated by "-". Fewer tokens make nextToken throw,
            // and a non-number makes toInt throw. Both zero-padded and unpadded parts parse, so
            // "05" and "5" both give 5.
            val s:String = edtdob.text.toString().intern()
            val mystringTokens: StringTokenizer = StringTokenizer(s, "-")
            year = mystringTokens.nextToken().toInt()
            month = mystringTokens.nextToken().toInt()
            day = mystringTokens.nextToken().toInt()
            // DatePicker months are zero-based while the text is 1-based, hence month - 1; a text
            // month of 3 becomes index 2.
            datePicker.updateDate(year, month - 1, day)
            Log.e("check", "datepicker: " + year + "/" + month + "/" + day)
        } else {
            // Reached only when the text is empty; these values go to updateDate as they are,
            // without the month - 1 step.
            val mYear = 2004
            val mMonth = 5
            val mDay = 22
            datePicker.updateDate(mYear, mMonth, mDay)
        }
        // Caps the picker at the current moment, so a future day cannot be chosen as the start of
        // the range.
        datePicker.setMaxDate(System.currentTimeMillis())
        btndatepicker.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Month goes back to 1-based and no zero padding is added. Month index 2 with day
                // 5 writes "-3-5" after the year, and that form is what the server then receives
                // as bid_from.
                edtdob.setText(
                    datePicker.getYear().toString() + "-" + (datePicker
                        .getMonth() + 1) + "-" + datePicker
                        .getDayOfMonth().toString()
                )
                listDialog!!.dismiss()
            }
        })
        listDialog!!.setContentView(view)
        // Cancelling by back or an outside tap closes the dialog and leaves edtdob unchanged.
        listDialog!!.setCancelable(true)
        listDialog!!.show()
    }
    /**
     * Same flow as datepicker but for edtdob and bid_to. It keeps its own dialog and picker fields
     * yet overwrites the shared year, month and day.
     */
    private fun datepicker1() {
                listDialog1 = Dialog(this@Bidhistory)
                listDialog1!!.setTitle("")
                val inflater: LayoutInflater =
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val view: View? = inflater!!.inflate(R.layout.datepickerdailog, null, false)
                listDialog1!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                listDialog1!!.getWindow()!!.setBackgroundDrawableResource(android.R.color.transparent)
                view!!.setBackground(resources.getDrawable(R.drawable.roundalert))
                datePicker1 = view.findViewById(R.id.datePicker1)
                btndatepicker1 = view.findViewById(R.id.btndatepicker)
                if (edtdob1.text.toString().length!=0 && edtdob1.text.toString()!="") {
                    val s:String = edtdob1.text.toString().intern()
                    val mystringTokens: StringTokenizer = StringTokenizer(s, "-")
                    year = mystringTokens.nextToken().toInt()
                    month = mystringTokens.nextToken().toInt()
                    day = mystringTokens.nextToken().toInt()
                    datePicker1.updateDate(year, month - 1, day)
                    Log.e("check", "datepicker: " + year + "/" + month + "/" + day)
                } else {
                    val mYear = 2004
                    val mMonth = 5
                    val mDay = 22

                    datePicker1.updateDate(mYear, mMonth, mDay)
                }
        // Same upper limit as the first picker, applied to the end date.
        datePicker1.setMaxDate(System.currentTimeMillis())
        btndatepicker1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // Writes the same unpadded year-month-day form into edtdob1.
                    edtdob1.setText(
                        datePicker1.getYear().toString() + "-" + (datePicker1
                            .getMonth() + 1) + "-" + datePicker1
                            .getDayOfMonth().toString()
                    )
                    listDialog1!!.dismiss()
                }
            })
            listDialog1!!.setContentView(view)
            listDialog1!!.setCancelable(true)
            listDialog1!!.show()

    }
    /**
     * Clears the rows before asking the server, so stale results disappear even when the request
     * then fails. It sends the two text dates as bid_from and bid_to. Every branch dismisses
     * pDialog and stops the refresh spinner.
     */
    fun apibidhistorydata() {
        bidHistoryModel.clear()
        rvfundhistory.adapter?.notifyDataSetChanged()
        // With no network no request is made; the else branch only switches off indicators a swipe
        // may have turned on and shows a snackbar.
        if (AppUtils.isNetworkAvalilable(this@Bidhistory)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            jsonObject.addProperty("user_id", userid)
            jsonObject.addProperty("bid_from", edtdob.text.toString())
            jsonObject.addProperty("bid_to", edtdob1.text.toString())
            Log.e("jsob", "    1    user_id=" + userid + " bid_from=" + edtdob.text + " bid_to=" + edtdob1.text)
            // The call is asynchronous; Retrofit on Android delivers these callbacks on the main
            // thread, which is why they touch views directly.
            AppUtils.getService().apibidhistorydata(jsonObject).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful()) {
                        // Reparses the Gson body through its string form into org.json; a
                        // successful response must carry a body, since body()!! throws on null.
                        val jsonObject = JSONObject(response.body()!!.toString())
                        Log.e("jsob", "    " + jsonObject)
                        mSwipeRefreshLayout.setRefreshing(false)
                        pDialog.dismiss()
                        // org.json's getString returns the text form, so both a boolean true and
                        // the string "true" match. Any other value goes to the else branch. The
                        // status key must be present or getString throws.
                        if (jsonObject.getString("status") == "true") {
                            tvdata.setVisibility(View.GONE)
                            // Cleared again because overlapping fetches (a swipe and a button tap)
                            // each clear only at their start. Clearing here makes each response
                            // replace the rows rather than append, so the last response to arrive
                            // wins.
                            bidHistoryModel.clear()
                            val jsonArray=jsonObject.getJSONArray("bid_data")
                            // With an empty bid_data the range is 0..-1, which runs zero times,
                            // leaving an empty list while tvdata stays hidden.
                            for (i in 0..jsonArray.length()-1){
                                // Every key below must exist in each entry; getString throws on a
                                // missing key and turns numbers into their text form.
                                val jsonObject1=jsonArray.getJSONObject(i)
                                val game_name=jsonObject1.getString("game_name")
                                val pana=jsonObject1.getString("pana")
                                val session=jsonObject1.getString("session")
                                val digits=jsonObject1.getString("digits")
                                val closedigits=jsonObject1.getString("closedigits")
                                val points=jsonObject1.getString("points")
                                val bid_tx_id=jsonObject1.getString("bid_tx_id")
                                val bid_date=jsonObject1.getString("bid_date")
                                bidHistoryModel.add(BidHistoryModel(game_name,pana,session,digits,closedigits,points,bid_tx_id,bid_date))
                            }
                            // A new adapter is built on each success, replacing the previous one;
                            // its click listener only logs the item id.
                            val adapter = BidHistoryAdapter(this@Bidhistory, bidHistoryModel)
                            rvfundhistory.setAdapter(adapter)
                            adapter.setItemClickListener(object : BidHistoryAdapter.ItemClickListener {
                                override fun onItemClick(view: View, category_id1: String) {
                                    Log.e("categoryId  ", "screen  1     " + category_id1)
                                }
                            })
                        } else {
                            // The list was already cleared at the start of this method, so tvdata
                            // appears over an empty list; the response must contain msg.
                            tvdata.setVisibility(View.VISIBLE)
                            Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog.dismiss()
                        mSwipeRefreshLayout.setRefreshing(false)
                        // Only status 500 gets its own message; every other unsuccessful code
                        // shows the general one.
                        if (response.code() == 500) {
                            Toast.makeText(this@Bidhistory, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@Bidhistory, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                // Reached on network or conversion errors; the throwable's message is shown as is.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    mSwipeRefreshLayout.setRefreshing(false)
                    Toast.makeText(this@Bidhistory, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            mSwipeRefreshLayout.setRefreshing(false)
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Same flow as apibidhistorydata, differing only in the endpoint called and in building a
     * BidStarHistoryAdapter over the same shared list.
     */
    fun apistarlinebidhistorydata() {
        bidHistoryModel.clear()
        rvfundhistory.adapter?.notifyDataSetChanged()
        if (AppUtils.isNetworkAvalilable(this@Bidhistory)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            jsonObject.addProperty("user_id", userid)
            jsonObject.addProperty("bid_from", edtdob.text.toString())
            jsonObject.addProperty("bid_to", edtdob1.text.toString())
            Log.e("jsob", "    1    user_id=" + userid + " bid_from=" + edtdob.text + " bid_to=" + edtdob1.text)
            AppUtils.getService().apistarlinebidhistorydata(jsonObject).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful()) {
                        val jsonObject = JSONObject(response.body()!!.toString())
                        Log.e("jsob", "    " + jsonObject)
                        mSwipeRefreshLayout.setRefreshing(false)
                        pDialog.dismiss()
                        // Same rule as the regular history: the text form of status must be "true"
                        // for rows to load.
                        if (jsonObject.getString("status") == "true") {
                            tvdata.setVisibility(View.GONE)
                            bidHistoryModel.clear()
                            val jsonArray=jsonObject.getJSONArray("bid_data")
                            for (i in 0..jsonArray.length()-1){
                                val jsonObject1=jsonArray.getJSONObject(i)
                                val game_name=jsonObject1.getString("game_name")
                                val pana=jsonObject1.getString("pana")
                                val session=jsonObject1.getString("session")
                                val digits=jsonObject1.getString("digits")
                                val closedigits=jsonObject1.getString("closedigits")
                                val points=jsonObject1.getString("points")
                                val bid_tx_id=jsonObject1.getString("bid_tx_id")
                                val bid_date=jsonObject1.getString("bid_date")
                                bidHistoryModel.add(BidHistoryModel(game_name,pana,session,digits,closedigits,points,bid_tx_id,bid_date))
                            }
                            // Replaces whatever adapter the regular history may have set earlier;
                            // both read the shared list.
                            val adapter = BidStarHistoryAdapter(this@Bidhistory, bidHistoryModel)
                            rvfundhistory.setAdapter(adapter)
                            adapter.setItemClickListener(object : BidStarHistoryAdapter.ItemClickListener {
                                override fun onItemClick(view: View, category_id1: String) {
                                    Log.e("categoryId  ", "screen  1     " + category_id1)
                                }
                            })
                        } else {
                            // As in the regular history, this shows over a list already emptied at
                            // the start and needs msg in the response.
                            tvdata.setVisibility(View.VISIBLE)
                            Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog.dismiss()
                        mSwipeRefreshLayout.setRefreshing(false)
                        if (response.code() == 500) {
                            Toast.makeText(this@Bidhistory, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@Bidhistory, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    mSwipeRefreshLayout.setRefreshing(false)
                    Toast.makeText(this@Bidhistory, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            mSwipeRefreshLayout.setRefreshing(false)
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
    /**
     * When the back extra is "2", back opens Home with a fade transition and does not call super,
     * so the default back behaviour runs only for other values.
     */
    override fun onBackPressed() {
        if (back == "2") {
            val intent = Intent(this, Home::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        } else {
            super.onBackPressed()
        }
    }
}
