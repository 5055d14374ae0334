/*
 * Shows a user's win history for a chosen date range, fetched from a server and listed in a
 * RecyclerView. onCreate fills both date fields with today's date, wires two dialog-based date
 * pickers that rewrite those fields, and then makes the first request. The Next button and
 * pull-to-refresh repeat that request. apiwininghistorydata reads the two date fields and the
 * stored user id, posts them through Retrofit, and rebuilds the list and its adapter from the
 * reply. The progress dialog, the refresh spinner and the shared list are the state that every
 * request touches.
 */
package com.e.dreamstarline2

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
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
import com.e.dreamstarline2.Adapter.disawarwinhistoryAdapter
import com.e.dreamstarline2.Model.disawarwinhistoryModel
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.krys.kotlinamritlife.NetworkCall.AppUtils

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.StringTokenizer

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class disawarwinhistory : AppCompatActivity() {
    var back: String? = ""
    /**
     * Filled in onCreate from the MyPrf preferences; it stays null when no user_id key was stored,
     * and is sent as is.
     */
    var userid: String? = ""

    lateinit var mainrelay: RelativeLayout
    private lateinit var imgback: ImageView
    lateinit var tvdata: ImageView
    lateinit var rvfundhistory: RecyclerView

    /**
     * One list instance is kept for the activity's whole life. It is cleared in place before each
     * request and handed to each new adapter, so the adapter and the activity always share the
     * same backing list.
     */
    val disawarwinhistory = ArrayList<disawarwinhistoryModel>()

    /**
     * Created in onCreate and shown by apiwininghistorydata only while a request is running.
     */
    lateinit var pDialog: ProgressDialog
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout

    lateinit var edtdob: TextView
    lateinit var edtdob1: TextView
    lateinit var datePicker: DatePicker
    lateinit var datePicker1: DatePicker
    lateinit var btndatepicker: Button
    lateinit var btndatepicker1: Button
    lateinit var btnnext: AppCompatButton
    lateinit var listDialog: Dialog
    lateinit var listDialog1: Dialog
    /**
     * Scratch fields shared by both pickers: each time a picker opens, they are overwritten with
     * the date parsed from that picker's own field.
     */
    var year: Int = 0
    var month: Int = 0
    var day: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disawarwinhistory)

        imgback = findViewById(R.id.imgback)
        tvdata = findViewById(R.id.tvdata)
        mainrelay = findViewById(R.id.mainrelay)
        rvfundhistory = findViewById(R.id.rvfundhistory)
        edtdob = findViewById(R.id.edtdob)
        edtdob1 = findViewById(R.id.edtdob1)
        btnnext = findViewById(R.id.btnnext)
        rvfundhistory.setHasFixedSize(true)


        imgback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()

            }
        })

        rvfundhistory.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // Today's date as zero-padded yyyy-MM-dd, for example 5 March 2024 gives "2024-03-05".
        // Both fields start with it, so the first request covers today only.
        val c = Calendar.getInstance()
        val mMonth = c.time
        val saveFormatter = SimpleDateFormat("yyyy-MM-dd")

        var dateselect = saveFormatter.format(mMonth)
        edtdob.setText(dateselect)
        edtdob1.setText(dateselect)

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

        // getString returns null here when no user_id has been saved.
        val sh = getSharedPreferences("MyPrf", MODE_PRIVATE)
        userid = sh.getString("user_id", null)


        // The dialog starts hidden; apiwininghistorydata shows it only while a call is in flight.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        btnnext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                apiwininghistorydata()
            }
        })

        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue)
        // The spinner stays off until the user pulls, so the request made at the end of onCreate
        // shows only the progress dialog.
        mSwipeRefreshLayout.setRefreshing(false)
        mSwipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Every outcome of apiwininghistorydata switches the spinner off.
                mSwipeRefreshLayout.setRefreshing(true)
                apiwininghistorydata()
            }

        })

        // This must come after pDialog and mSwipeRefreshLayout are assigned, because the request
        // path uses both lateinit fields and would throw if they were unset.
        apiwininghistorydata()
    }

    /**
     * Builds a fresh dialog on every call and preloads its picker from edtdob. On confirm it
     * writes the picked date back to edtdob but sends no request; only Next or refresh do that.
     */
    private fun datepicker() {
        listDialog = Dialog(this)
        listDialog.setTitle("")

        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val convertView: View = inflater.inflate(R.layout.datepickerdailog, null, false)
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        listDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        convertView.background = resources.getDrawable(R.drawable.roundalert)
        datePicker = convertView.findViewById(R.id.datePicker1)
        btndatepicker = convertView.findViewById(R.id.btndatepicker)


        var dob = edtdob.text.toString()

        // The field must hold three dash-separated integers; onCreate and the confirm button both
        // keep it that way. DatePicker months are zero-based, so "2024-03-05" becomes
        // updateDate(2024, 2, 5).
        if (dob.isNotEmpty() && dob != "") {
            val str: String = dob.intern()
            val tokens = StringTokenizer(str, "-")
            year = tokens.nextToken().toInt()
            month = tokens.nextToken().toInt()
            day = tokens.nextToken().toInt()
            datePicker.updateDate(year, month - 1, day)

        } else {
            // This fallback is only reached when the field is empty, which the shown code never
            // leaves it.
            datePicker.updateDate(2004, 5, 22)
        }

        // Dates after the current moment cannot be picked.
        datePicker.setMaxDate(System.currentTimeMillis())

        btndatepicker.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Adds one back to the zero-based month and does not pad: picking 5 March writes
                // "2024-3-5". The parser above reads both the padded and the unpadded form.
                edtdob.setText(
                    (datePicker.getYear().toString() + "-"
                            + (datePicker.getMonth() + 1) + "-"
                            + datePicker.getDayOfMonth().toString())
                )
                listDialog.dismiss()
            }
        })

        listDialog.setContentView(convertView)
        listDialog.setCancelable(true)
        listDialog.show()

    }

    /**
     * Same flow as datepicker, but for edtdob1, the date_to value, using its own dialog and picker
     * fields while sharing year, month and day.
     */
    private fun datepicker1() {
        listDialog1 = Dialog(this)
        listDialog1.setTitle("")

        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val convertView: View = inflater.inflate(R.layout.datepickerdailog, null, false)
        listDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE)
        listDialog1.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        convertView.background = resources.getDrawable(R.drawable.roundalert)
        datePicker1 = convertView.findViewById(R.id.datePicker1)
        btndatepicker1 = convertView.findViewById(R.id.btndatepicker)


        var dob = edtdob1.text.toString()

        if (dob.isNotEmpty() && dob != "") {
            val str: String = dob.intern()
            val tokens = StringTokenizer(str, "-")
            year = tokens.nextToken().toInt()
            month = tokens.nextToken().toInt()
            day = tokens.nextToken().toInt()
            datePicker1.updateDate(year, month - 1, day)

        } else {
            datePicker1.updateDate(2004, 5, 22)
        }

        datePicker1.setMaxDate(System.currentTimeMillis())

        btndatepicker1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                edtdob1.setText(
                    (datePicker1.getYear().toString() + "-"
                            + (datePicker1.getMonth() + 1) + "-"
                            + datePicker1.getDayOfMonth().toString())
                )
                listDialog1.dismiss()
            }
        })

        listDialog1.setContentView(convertView)
        listDialog1.setCancelable(true)
        listDialog1.show()

    }

    /**
     * Sends the current date range and user id, then fills the list from win_data. On a true
     * status it hides tvdata and installs a new adapter. Any other status shows tvdata and the
     * server's msg.
     */
    fun apiwininghistorydata() {

        // Old rows are cleared before the network check, so they disappear even if the request
        // fails. The adapter is null until the first successful load, hence the safe call.
        disawarwinhistory.clear()
        rvfundhistory.adapter?.notifyDataSetChanged()
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val params = JsonObject()
            params.addProperty("app_key", AppUtils.getApiKey())
            params.addProperty("user_id", userid)
            // The date fields are sent exactly as displayed, padded or not.
            params.addProperty("date_from", edtdob.text.toString())
            params.addProperty("date_to", edtdob1.text.toString())

            AppUtils.getService().apidiswarwinhistory(params)
                .enqueue(object : Callback<JsonObject?> {
                    override fun onResponse(
                        call: Call<JsonObject?>,

                        response: Response<JsonObject?>
                    ) {
                        // isSuccessful covers 2xx codes. The Gson body is reparsed into an
                        // org.json object through its string form.
                        if (response.isSuccessful()) {

                            val responseBody = response.body()!!
                            val responseData = responseBody.toString()
                            val jsonResponse = JSONObject(responseData)
                            mSwipeRefreshLayout.setRefreshing(false)
                            pDialog.dismiss()
                            // status is compared as the string "true"; any other value is treated
                            // as a failed lookup.
                            if (jsonResponse.getString("status") == "true") {
                                tvdata.visibility = View.GONE

                                val jsonArray = jsonResponse.getJSONArray("win_data")

                                // Every entry must carry all eleven keys, because getString throws
                                // JSONException when one is absent. The arguments are passed in
                                // the order the model's constructor takes them.
                                for (i in 0 until jsonArray.length()) {
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    disawarwinhistory.add(
                                        disawarwinhistoryModel(
                                            jsonObject.getString("amount"),
                                            jsonObject.getString("transaction_type"),
                                            jsonObject.getString("transaction_note"),
                                            jsonObject.getString("amount_status"),
                                            jsonObject.getString("tx_request_number"),
                                            jsonObject.getString("wining_date"),
                                            jsonObject.getString("game_name"),
                                            jsonObject.getString("pana"),
                                            jsonObject.getString("session"),
                                            jsonObject.getString("digits"),
                                            jsonObject.getString("closedigits")

                                        )
                                    )
                                }
                                // A new adapter is built over the shared list on each success,
                                // replacing any previous one.
                                val displayAdapter =
                                    disawarwinhistoryAdapter(this@disawarwinhistory, disawarwinhistory)
                                rvfundhistory.adapter = displayAdapter
                                displayAdapter.setItemClickListener(object :
                                    disawarwinhistoryAdapter.ItemClickListener {
                                    override fun onItemClick(
                                        view: View,
                                        category_id1: String
                                    ) {

                                    }

                                })
                            } else {
                                tvdata.visibility = View.VISIBLE
                                Snackbar.make(
                                    mainrelay,
                                    jsonResponse.getString("msg"),
                                    Snackbar.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            pDialog.dismiss()
                            mSwipeRefreshLayout.setRefreshing(false)
                            // Status 500 gets its own message; every other non-2xx code gets the
                            // generic one.
                            if (response.code() == 500) {
                                Toast.makeText(
                                    this@disawarwinhistory,
                                    "Internal server error",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@disawarwinhistory,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }

                    // Retrofit reaches this on transport errors or a failed conversion of the
                    // reply, and the throwable's message is shown as is.
                    override fun onFailure(
                        call: Call<JsonObject?>,

                        t: Throwable
                    ) {
                        pDialog.dismiss()
                        mSwipeRefreshLayout.setRefreshing(false)
                        Toast.makeText(this@disawarwinhistory, t.message, Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            // With no connection, no request is made; only the indicators are reset and a notice
            // is shown.
            pDialog.dismiss()
            mSwipeRefreshLayout.setRefreshing(false)
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }

    }
}
