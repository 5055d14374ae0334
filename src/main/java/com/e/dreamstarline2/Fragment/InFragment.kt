/*
 * Shows the user's incoming wallet transactions (the "in_history" array) in a pull-to-refresh
 * list. onCreateView binds the views and reads user_id from the "MyPrf" preferences. It then hooks
 * the refresh gesture and starts the first fetch, so every view must already be bound before
 * apiwallettransactionhistory runs. Each fetch empties the shared transactionModel list and posts
 * app_key and user_id through Retrofit. On success it refills the list and attaches a fresh
 * TransactionAdapter, and tapping a row opens TransactionHistory.
 */
package com.e.dreamstarline2.Fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.e.bitcoin.Utitly.Progressbar
import com.e.dreamstarline2.Adapter.TransactionAdapter
import com.e.dreamstarline2.Model.TransactionModel
import com.e.dreamstarline2.R
import com.e.dreamstarline2.TransactionHistory
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.krys.kotlinamritlife.NetworkCall.AppUtils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InFragment : Fragment() {
    lateinit var rvtransaction : RecyclerView
    lateinit var mainrelay : RelativeLayout
    /**
     * Despite its name, this is an image that serves as the empty-state marker; it is hidden only
     * when the server reports status "true".
     */
    lateinit var tvdata : ImageView
    var userid: String? = ""
    lateinit var mSwipeRefreshLayout : SwipeRefreshLayout
    /**
     * Filled by apiwallettransactionhistory and handed to each new TransactionAdapter, so the list
     * shown and this list are the same object.
     */
    val transactionModel = arrayListOf<TransactionModel>()
    lateinit var pDialog: ProgressDialog
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val rootview = inflater.inflate(R.layout.fragment_all, container, false)
        mainrelay = rootview.findViewById(R.id.mainrelay)
        tvdata = rootview.findViewById(R.id.tvdata)
        rvtransaction = rootview.findViewById(R.id.rvtransaction)
        rvtransaction.setHasFixedSize(true)
        rvtransaction.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        mSwipeRefreshLayout = rootview.findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent)
        mSwipeRefreshLayout.isRefreshing = false
        val sharedpreferences = activity!!.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        // Null when no user_id was ever stored; the value is sent in the request as it stands.
        userid = sharedpreferences.getString("user_id",null)
        // The dialog is built once here and dismissed at once, so it is visible only while a fetch
        // is running.
        pDialog = Progressbar.progressDialog(activity!!)
        pDialog.dismiss()
        mSwipeRefreshLayout.setOnRefreshListener {
            // Set before the call; every outcome turns the spinner off again.
            mSwipeRefreshLayout.isRefreshing = true
            apiwallettransactionhistory()
        }
        apiwallettransactionhistory()
        return rootview
    }

    fun apiwallettransactionhistory() {
        // Clearing first stops a refresh from appending a second copy of every row. The notify
        // call is needed because the current adapter still points at this same list.
        transactionModel.clear()
        rvtransaction.adapter?.notifyDataSetChanged()
        if (AppUtils.isNetworkAvalilable(activity!!)) {
            pDialog.show()
            val params: JsonObject = JsonObject()
            params.addProperty("app_key", AppUtils.getApiKey())
            params.addProperty("user_id", userid)
            val call = AppUtils.getService().apiwallettransactionhistory(params)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    // The callback can arrive after the fragment has left its activity. Returning
                    // here avoids the later activity!! calls throwing, though it also leaves the
                    // dialog and spinner as they were.
                    if (activity == null) return
                    if (response.isSuccessful) {
                        val myResponse = response.body()!!.toString()
                        val obj = JSONObject(myResponse)
                        pDialog.dismiss()
                        mSwipeRefreshLayout.isRefreshing = false
                        // The status is compared as text, so any value other than "true" is
                        // treated as "no data" and the image is shown.
                        if (obj.getString("status") == "true") {
                            tvdata.visibility = View.GONE
                            // Every element must carry all seven string keys; getString throws
                            // JSONException if one is missing.
                            val dataArray = obj.getJSONArray("in_history")
                            for (i in 0 until dataArray.length()) {
                                val dataobj = dataArray.getJSONObject(i)
                                val transaction_id = dataobj.getString("transaction_id")
                                val amount = dataobj.getString("amount")
                                val transaction_type = dataobj.getString("transaction_type")
                                val transaction_note = dataobj.getString("transaction_note")
                                val transfer_note = dataobj.getString("transfer_note")
                                val amount_status = dataobj.getString("amount_status")
                                val insert_date = dataobj.getString("insert_date")
                                transactionModel.add(TransactionModel(transaction_id,amount,transaction_type,transaction_note,transfer_note,amount_status,insert_date))
                            }
                            // A new adapter is attached on each successful fetch, which replaces
                            // the click listener as well.
                            val transactionadapter = TransactionAdapter(activity!!, transactionModel)
                            rvtransaction.adapter = transactionadapter
                            transactionadapter.setItemClickListener(object : TransactionAdapter.ItemClickListener {
                                override fun onItemClick(view: View, transactionId: String, amountstatus: String) {
                                    // The transaction id and amount status travel to
                                    // TransactionHistory under the extra keys "transactionid" and
                                    // "amountstatus".
                                    val intent = Intent(activity!!, TransactionHistory::class.java)
                                    intent.putExtra("transactionid", transactionId)
                                    intent.putExtra("amountstatus", amountstatus)
                                    startActivity(intent)
                                }
                            })
                        } else {
                            // The list was already emptied and refreshed at the start of the
                            // fetch, so only the empty-state image remains visible.
                            tvdata.visibility = View.VISIBLE
                        }
                    } else {
                        pDialog.dismiss()
                        mSwipeRefreshLayout.isRefreshing = false
                        // HTTP 500 gets its own message; any other non-2xx code falls through to
                        // the generic one.
                        if (response.code() == 500) {
                            Toast.makeText(activity!!, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(activity!!, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    if (activity == null) return
                    pDialog.dismiss()
                    mSwipeRefreshLayout.isRefreshing = false
                    Toast.makeText(activity!!, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            mSwipeRefreshLayout.isRefreshing = false
            // With no network nothing is sent. Only the spinner started by a swipe, and the
            // snackbar, tell the user about it.
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
