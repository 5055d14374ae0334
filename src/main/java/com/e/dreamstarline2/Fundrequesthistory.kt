/*
 * Shows the stored user's fund requests in a vertical list, loading them on start and again on
 * every swipe-to-refresh. onCreate wires the views, reads user_id from the MyPrf preferences, and
 * calls apifundrequesthistory, which is also the refresh handler. Each load empties the shared
 * list and posts app_key and user_id through an asynchronous Retrofit call. On a true status it
 * rebuilds the list from fund_req_history and attaches a fresh adapter. The progress dialog and
 * the refresh spinner are reset on every callback path and when offline.
 */
package com.e.dreamstarline2

import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.e.bitcoin.Utitly.Progressbar
import com.e.dreamstarline2.Adapter.FundHistoryAdapter
import com.e.dreamstarline2.Model.FundHistoryModel
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.krys.kotlinamritlife.NetworkCall.AppUtils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Fundrequesthistory : BaseActivity() {
    /**
     * This image is shown in place of the list when the server reports a status other than true,
     * and hidden when the history loads.
     */
    lateinit var tvdata: ImageView
    lateinit var imgback: ImageView
    lateinit var mainrelay: RelativeLayout

    lateinit var rvfundhistory: RecyclerView
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var pDialog: ProgressDialog
    var userid: String? = ""
    /**
     * Backing list shared with the adapter: it is cleared at the start of each load and refilled
     * from the response.
     */
    val fundHistoryModel = ArrayList<FundHistoryModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fundrequesthistory)
        imgback = findViewById(R.id.imgback)
        imgback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }

        })
        tvdata = findViewById(R.id.tvdata)

        mainrelay = findViewById(R.id.mainrelay)
        rvfundhistory = findViewById(R.id.rvfundhistory)
        rvfundhistory.setHasFixedSize(true)
        rvfundhistory.setLayoutManager(
            LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL,
                false
            )
        )

        val preferences: SharedPreferences =
            getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        // Read once here; if user_id was never saved, this stays null and is still sent with every
        // request.
        userid = preferences.getString("user_id", null)


        pDialog = Progressbar.progressDialog(this)
        // Dismissed at once so the dialog stays hidden until a load calls show().
        pDialog!!.dismiss()
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout!!.setColorSchemeResources(R.color.colorAccent)
        mSwipeRefreshLayout!!.setRefreshing(false)
        mSwipeRefreshLayout!!.setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {

                // A swipe-triggered load shows both the spinner and the progress dialog, and every
                // callback path clears both.
                mSwipeRefreshLayout!!.setRefreshing(true)
                (apifundrequesthistory())
            }
        })
        // The first load at start-up is shown only through the progress dialog.
        apifundrequesthistory()
    }

    fun apifundrequesthistory() {
        fundHistoryModel.clear()
        // Notifying right after clearing keeps the existing adapter in step with the emptied list,
        // so old rows vanish while the request runs. On the first load no adapter is set yet, so
        // the call is skipped.
        rvfundhistory.adapter?.notifyDataSetChanged()
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val myAPIInterface = AppUtils.getService()!!
            val `object` = JsonObject()
            `object`.addProperty("app_key", AppUtils.getApiKey())
            `object`.addProperty("user_id", userid)

            val call: Call<JsonObject> = myAPIInterface.apifundrequesthistory(`object`)
            call.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(
                    call: Call<JsonObject?>,
                    response: Response<JsonObject?>
                ) {
                    if (response.isSuccessful) {
                        val str = response.body()!!.toString()
                        val postJSONObject: JSONObject
                        postJSONObject = JSONObject(str)
                        // The dialog and spinner are cleared before the status check, so they
                        // reset whether or not the status is true.
                        pDialog!!.dismiss()
                        mSwipeRefreshLayout!!.setRefreshing(false)
                        if (postJSONObject.getString("status") == "true") {
                            tvdata!!.setVisibility(View.GONE)
                            val historyArray = postJSONObject
                                .getJSONArray("fund_req_history")
                            // Rows are added in the server's array order; an empty array leaves
                            // the list empty while tvdata stays hidden.
                            for (i in 0 until historyArray.length()) {
                                val historyJSONObject = historyArray.getJSONObject(i)
                                fundHistoryModel!!.add(
                                    FundHistoryModel(
                                        historyJSONObject.getString("fund_request_id"),
                                        historyJSONObject.getString("request_amount"),
                                        historyJSONObject.getString("request_number"),
                                        historyJSONObject.getString("request_status"),
                                        historyJSONObject.getString("fund_payment_receipt"),
                                        historyJSONObject.getString("insert_date")
                                    )
                                )
                            }
                            // A new adapter is built on each successful load instead of reusing
                            // the old one, and its click listener only logs the returned id.
                            val adapter = FundHistoryAdapter(this@Fundrequesthistory, fundHistoryModel!!)
                            rvfundhistory.adapter = adapter
                            adapter.setItemClickListener(object : FundHistoryAdapter.ItemClickListener {
                                override fun onItemClick(view: View, category_id1: String) {

                                    Log.e("categoryId  ", "screen  1     " + category_id1)
                                }
                            })
                        } else {
                            tvdata!!.setVisibility(View.VISIBLE)
                            Snackbar.make(
                                mainrelay,
                                postJSONObject.getString("msg"),
                                Snackbar.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        pDialog!!.dismiss()
                        mSwipeRefreshLayout!!.setRefreshing(false)
                        // For non-2xx replies, code 500 gets its own toast and every other code
                        // gets the generic one.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@Fundrequesthistory,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@Fundrequesthistory,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // Network or body-conversion failures reset the dialog and spinner and show the
                // throwable's message.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog!!.dismiss()
                    mSwipeRefreshLayout!!.setRefreshing(false)
                    Toast.makeText(this@Fundrequesthistory, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // When offline, no request is queued and the list stays cleared; the spinner is reset
            // in case a swipe started this load.
            pDialog.dismiss()
            mSwipeRefreshLayout!!.setRefreshing(false)
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

}
