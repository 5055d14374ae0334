/*
 * Shows a user's winning history between two chosen dates, loaded from one of two server endpoints
 * picked by the "screen" intent extra. onCreate wires the views, sets both date fields to today,
 * reads the stored user id and runs the first request; the button and swipe-to-refresh run it
 * again. The two picker dialogs only rewrite the date text fields, and each request reads those
 * fields when it builds its JSON body. Both request methods share one model list, the progress
 * dialog and the refresh spinner: each clears the list, posts the query, then on success refills
 * the list and sets a new adapter over it.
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

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.e.bitcoin.Utitly.Progressbar
import com.e.dreamstarline2.Adapter.WinningHistoryAdapter
import com.e.dreamstarline2.Model.WinningHistoryModel
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.krys.kotlinamritlife.NetworkCall.AppUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.StringTokenizer

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Winninghistory : BaseActivity() {
    lateinit var imgback : ImageView
    /**
     * Placeholder image, shown when the server answers with a status other than "true" and hidden
     * again on a "true" one.
     */
    lateinit var tvdata : ImageView
    lateinit var mainrelay : RelativeLayout
    lateinit var rvfundhistory : RecyclerView
    lateinit var edtdob : TextView
    lateinit var edtdob1 : TextView
    lateinit var btnnext : AppCompatButton
    lateinit var mSwipeRefreshLayout : SwipeRefreshLayout
    /**
     * Scratch date parts shared by both pickers and overwritten by whichever dialog opens last;
     * month holds the 1-based month as parsed from the field text.
     */
    var day = 0
    var month = 0
    var year = 0
    /**
     * Read once in onCreate; it stays null when no user_id is stored, and is sent as it is in
     * every request body.
     */
    var userid: String? = ""
    lateinit var pDialog: ProgressDialog
    lateinit var listDialog : Dialog
    lateinit var listDialog1 : Dialog
    lateinit var btndatepicker : Button
    lateinit var btndatepicker1 : Button
    lateinit var datePicker : DatePicker
    lateinit var datePicker1 : DatePicker
    /**
     * The one backing list for the recycler; both request methods clear and refill this instance,
     * and each new adapter is built over it.
     */
    val winningHistoryModel = ArrayList<WinningHistoryModel>()
    var back: String? = ""
    /**
     * Chooses the endpoint: "1" selects the starline request, while any other value or a missing
     * extra selects the other one.
     */
    var screen: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_winninghistory)
        imgback = findViewById(R.id.imgback)
        imgback.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                onBackPressed()
            }

        })
        tvdata = findViewById(R.id.tvdata)
        mainrelay = findViewById(R.id.mainrelay)
        rvfundhistory = findViewById(R.id.rvfundhistory)
        edtdob = findViewById(R.id.edtdob)
        edtdob1 = findViewById(R.id.edtdob1)
        btnnext = findViewById(R.id.btnnext)
        rvfundhistory.setHasFixedSize(true)
        rvfundhistory.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        val c = Calendar.getInstance().getTime()
        // Zero-padded yyyy-MM-dd, so on first load date_from and date_to name the same day.
        val df = SimpleDateFormat("yyyy-MM-dd")
        val formattedDate = df.format(c)
        edtdob.text = formattedDate
        edtdob1.text = formattedDate
        edtdob.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                datepicker()
            }
        })
        edtdob1.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                datepicker1()
            }
        })
        // Missing key gives null here, not an empty string.
        var sharedPreferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = sharedPreferences.getString("user_id", null)

        screen = intent.getStringExtra("screen")
        // Created and hidden at once so that pDialog is initialised before any request calls show
        // on it; this must stay ahead of the first request.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        btnnext.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Kotlin's equals on a nullable String is false for null, so a missing extra falls
                // through to apiwininghistorydata.
                if (screen.equals("1")){
                    apistarlinewininghistorydata()
                }else{
                    apiwininghistorydata()
                }
            }
        })
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent)
        // Starts idle; only the refresh listener turns the spinner on, and the request callbacks
        // turn it off.
        mSwipeRefreshLayout.setRefreshing(false)
        mSwipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Set before the request; every outcome of it clears the spinner.
                mSwipeRefreshLayout.setRefreshing(true)
                if (screen.equals("1")){
                    apistarlinewininghistorydata()
                }else{
                    apiwininghistorydata()
                }
            }
        })

        // Initial load runs last, after pDialog and mSwipeRefreshLayout are assigned, because both
        // request methods use them.
        if (screen.equals("1")){
            apistarlinewininghistorydata()
        }else{
            apiwininghistorydata()
        }
    }
    /**
     * Opens a dialog with a DatePicker for the start date; each call builds a new Dialog and
     * replaces listDialog. The picker starts at the date in edtdob, cannot go past the current
     * moment, and only the dialog's button writes a date back.
     */
    private fun datepicker() {
        listDialog = Dialog(this)
        listDialog.setTitle("")
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v: View = inflater.inflate(R.layout.datepickerdailog, null, false)
        // Must come before setContentView, as Android rejects window feature requests once content
        // is set.
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent window lets the roundalert drawable on the inflated view give the dialog
        // its visible shape.
        listDialog.getWindow()!!
            .setBackgroundDrawableResource(android.R.color.transparent)
        v.setBackground(resources.getDrawable(R.drawable.roundalert))
        datePicker = v.findViewById(R.id.datePicker1)
        btndatepicker = v.findViewById(R.id.btndatepicker)

        // Start the picker at the date already shown in the field, if any
        if (edtdob.text.toString().length != 0 && edtdob.text.toString() != "") {
            val dob = edtdob.text.toString()
            // Expects three dash-separated numbers; a missing part makes nextToken throw
            // NoSuchElementException and a non-numeric part makes toInt throw
            // NumberFormatException.
            val st = StringTokenizer(dob.intern(), "-")
            year = st.nextToken().toInt()
            month = st.nextToken().toInt()
            day = st.nextToken().toInt()
            // DatePicker months run 0 to 11, so a field month of 03 parses to 3 and is passed as
            // 2.
            datePicker.updateDate(year, month - 1, day)
            Log.e("check", "datepicker: $year/$month/$day")
        } else {
            datePicker.updateDate(2004, 5, 22)
        }
        // Dates after the current moment cannot be picked, so date_to never lies in the future.
        datePicker.setMaxDate(System.currentTimeMillis())

        btndatepicker.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Converts back to a 1-based month with no zero padding: month index 2 and day 5
                // are written as "-3-5", and the tokenizer above reads that form too.
                edtdob.text = datePicker.year.toString() + "-" + (datePicker.month + 1) + "-" + datePicker.dayOfMonth.toString()
                listDialog.dismiss()
            }
        })

        listDialog.setContentView(v)
        // Closing the dialog by the back key leaves edtdob unchanged; only the button updates it.
        listDialog.setCancelable(true)
        listDialog.show()
    }
    /**
     * Same flow as datepicker, but for the end date in edtdob1, with its own dialog, picker and
     * button fields; it still writes the shared day, month and year fields.
     */
    private fun datepicker1() {
        listDialog1 = Dialog(this)
        listDialog1.setTitle("")
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v: View = inflater.inflate(R.layout.datepickerdailog, null, false)
        listDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE)
        listDialog1.getWindow()!!
            .setBackgroundDrawableResource(android.R.color.transparent)
        v.setBackground(resources.getDrawable(R.drawable.roundalert))
        datePicker1 = v.findViewById(R.id.datePicker1)
        btndatepicker1 = v.findViewById(R.id.btndatepicker)

        // Start the picker at the date already shown in the field, if any
        if (edtdob1.text.toString().length != 0 && edtdob1.text.toString() != "") {
            val dob = edtdob1.text.toString()
            val st = StringTokenizer(dob.intern(), "-")
            year = st.nextToken().toInt()
            month = st.nextToken().toInt()
            day = st.nextToken().toInt()
            // Same 1-based to 0-based month shift as in datepicker.
            datePicker1.updateDate(year, month - 1, day)
            Log.e("check", "datepicker: $year/$month/$day")
        } else {
            datePicker1.updateDate(2004, 5, 22)
        }
        datePicker1.setMaxDate(System.currentTimeMillis())

        btndatepicker1.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Writes the end date in the same unpadded year-month-day form.
                edtdob1.text = datePicker1.year.toString() + "-" + (datePicker1.month + 1) + "-" + datePicker1.dayOfMonth.toString()
                listDialog1.dismiss()
            }
        })

        listDialog1.setContentView(v)
        listDialog1.setCancelable(true)
        listDialog1.show()
    }

    /**
     * Loads winning history for userid between the two field dates and fills the list; every
     * outcome, including no network, dismisses pDialog and stops the refresh spinner.
     */
    fun apiwininghistorydata() {
        // Clearing and notifying first removes old rows at once, before the reply arrives; the
        // notify is skipped while no adapter has been set yet.
        winningHistoryModel.clear()
        rvfundhistory.adapter?.notifyDataSetChanged()
        if (AppUtils.isNetworkAvalilable(this)){
            pDialog.show()

            // Body keys are app_key, user_id, date_from and date_to, with the dates taken as the
            // raw field text.
            val `object` = JsonObject()
            `object`.addProperty("app_key", AppUtils.apiKey)
            `object`.addProperty("user_id", userid)
            `object`.addProperty("date_from", edtdob.text.toString())
            `object`.addProperty("date_to", edtdob1.text.toString())
            Log.e("jsob","    1    "+`object`.get("user_id")+" "+`object`.get("date_from")+" "+`object`.get("date_to"))
            AppUtils.service.apiwininghistorydata(`object`)
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                        if (response.isSuccessful) {
                            // A successful reply with no body throws here; the Gson tree is turned
                            // back into text and parsed again with org.json.
                            val res = response.body()!!.toString()
                            val `object` = JSONObject(res)
                            Log.e("jsob","    "+`object`)
                            mSwipeRefreshLayout.setRefreshing(false)
                            pDialog.dismiss()
                            // org.json's getString gives "true" for both a JSON boolean true and
                            // the string "true", so either form counts as success.
                            if (`object`.getString("status").equals("true")){
                                tvdata.visibility = View.GONE
                                val jsonArray = `object`.getJSONArray("win_data")
                                val size: Int = jsonArray.length()
                                // An empty win_data array leaves the list empty while the
                                // placeholder stays hidden.
                                for (i in 0 until size) {
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    // Each item must carry all six keys, because getString throws
                                    // JSONException on a missing one; the values go to the model
                                    // in this order.
                                    winningHistoryModel.add(WinningHistoryModel(jsonObject.getString("amount"),
                                        jsonObject.getString("transaction_type"),
                                        jsonObject.getString("transaction_note"),
                                        jsonObject.getString("amount_status"),
                                        jsonObject.getString("tx_request_number"),
                                        jsonObject.getString("wining_date")))
                                }

                                // A new adapter is attached on each success, and its item click
                                // only logs the id it receives.
                                val adaptor = WinningHistoryAdapter(this@Winninghistory, winningHistoryModel)
                                rvfundhistory.adapter = adaptor
                                adaptor.setItemClickListener(object : WinningHistoryAdapter.ItemClickListener {
                                    override fun onItemClick(view: View, category_id1 : String) {
                                        Log.e("categoryId  ","screen  1     "+category_id1)
                                    }
                                })
                            }
                            else{
                                // The list is already empty from the clear at the top, so only the
                                // placeholder and the server's msg text are shown; msg must be
                                // present.
                                tvdata.visibility = View.VISIBLE
                                Snackbar.make(mainrelay,
                                    `object`.getString("msg"),
                                    Snackbar.LENGTH_SHORT).show()
                            }
                        } else {
                            pDialog.dismiss()
                            mSwipeRefreshLayout.setRefreshing(false)
                            // A 500 status gets its own message, and every other non-2xx code gets
                            // the generic one.
                            if(response.code() == 500){
                                Toast.makeText(this@Winninghistory,
                                    "Internal server error",
                                    Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(this@Winninghistory,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    // Called when no HTTP reply was obtained or it could not be converted; the
                    // throwable's message is shown as it is.
                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        pDialog.dismiss()
                        mSwipeRefreshLayout.setRefreshing(false)
                        Toast.makeText(this@Winninghistory, t.message, Toast.LENGTH_SHORT).show()
                    }

                })
        }else{
            // Also stops the spinner that a swipe refresh may have started before the network
            // check.
            pDialog.dismiss()
            mSwipeRefreshLayout.setRefreshing(false)
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
    /**
     * Matches apiwininghistorydata step for step except that it calls the starline endpoint, so
     * any change to the body, parsing or error handling has to be made in both methods.
     */
    fun apistarlinewininghistorydata() {
        winningHistoryModel.clear()
        rvfundhistory.adapter?.notifyDataSetChanged()
        if (AppUtils.isNetworkAvalilable(this)){
            pDialog.show()

            val `object` = JsonObject()
            `object`.addProperty("app_key", AppUtils.apiKey)
            `object`.addProperty("user_id", userid)
            `object`.addProperty("date_from", edtdob.text.toString())
            `object`.addProperty("date_to", edtdob1.text.toString())
            Log.e("jsob","    1    "+`object`.get("user_id")+" "+`object`.get("date_from")+" "+`object`.get("date_to"))
            AppUtils.service.apistarlinewininghistorydata(`object`)
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                        if (response.isSuccessful) {
                            val res = response.body()!!.toString()
                            val `object` = JSONObject(res)
                            Log.e("jsob","    "+`object`)
                            mSwipeRefreshLayout.setRefreshing(false)
                            pDialog.dismiss()
                            // Same success test as the other endpoint: any "true" status replaces
                            // the rows, even with an empty win_data.
                            if (`object`.getString("status").equals("true")){
                                tvdata.visibility = View.GONE
                                val jsonArray = `object`.getJSONArray("win_data")
                                val size: Int = jsonArray.length()
                                for (i in 0 until size) {
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    winningHistoryModel.add(WinningHistoryModel(jsonObject.getString("amount"),
                                        jsonObject.getString("transaction_type"),
                                        jsonObject.getString("transaction_note"),
                                        jsonObject.getString("amount_status"),
                                        jsonObject.getString("tx_request_number"),
                                        jsonObject.getString("wining_date")))
                                }

                                val adaptor = WinningHistoryAdapter(this@Winninghistory, winningHistoryModel)
                                rvfundhistory.adapter = adaptor
                                adaptor.setItemClickListener(object : WinningHistoryAdapter.ItemClickListener {
                                    override fun onItemClick(view: View, category_id1 : String) {
                                        Log.e("categoryId  ","screen  1     "+category_id1)
                                    }
                                })
                            }
                            else{
                                // The list was cleared before the request, so a non-true status
                                // leaves no rows, only the placeholder.
                                tvdata.visibility = View.VISIBLE
                                Snackbar.make(mainrelay,
                                    `object`.getString("msg"),
                                    Snackbar.LENGTH_SHORT).show()
                            }
                        } else {
                            pDialog.dismiss()
                            mSwipeRefreshLayout.setRefreshing(false)
                            if(response.code() == 500){
                                Toast.makeText(this@Winninghistory,
                                    "Internal server error",
                                    Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(this@Winninghistory,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        pDialog.dismiss()
                        mSwipeRefreshLayout.setRefreshing(false)
                        Toast.makeText(this@Winninghistory, t.message, Toast.LENGTH_SHORT).show()
                    }

                })
        }else{
            // Offline path: no request is sent, and both progress indicators are cleared before
            // the no-internet message.
            pDialog.dismiss()
            mSwipeRefreshLayout.setRefreshing(false)
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
