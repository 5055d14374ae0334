/*
 * Loads the user's wallet transaction history from the server and lists it in a RecyclerView
 * through TransactionAdapter. Tapping a row opens TransactionHistory with that row's transaction
 * id and amount status. onCreateView finds the views, reads user_id from the "MyPrf" preferences
 * and prepares the progress dialog, then starts the first load. Pull-to-refresh repeats the same
 * request. Each load clears the shared transactionModel list, posts app_key and user_id, and on a
 * "true" status refills the list and sets a new adapter. Every failure path hides the dialog,
 * stops the refresh spinner and shows a message.
 */
package com.e.dreamstarline2.Fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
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

class AllFragment : Fragment() {
    lateinit var rvtransaction: RecyclerView
    lateinit var pDialog: ProgressDialog
    lateinit var mainrelay: RelativeLayout
    lateinit var tvdata:ImageView
    /**
     * Stays null when no user_id was saved, and is then sent in the request as it is.
     */
    var userid: String? = ""
    lateinit var mSwipeRefreshLayout:SwipeRefreshLayout

    /**
     * Each request reuses this list: it is cleared when a load starts and given to each new
     * adapter, so only the latest response is listed.
     */
    val transactionModel = ArrayList<TransactionModel>()



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_all, container, false)
        mainrelay = view.findViewById(R.id.mainrelay);
        tvdata = view.findViewById(R.id.tvdata);
        rvtransaction = view.findViewById(R.id.rvtransaction)
        rvtransaction.setHasFixedSize(true)
        rvtransaction.layoutManager =
            LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
        mSwipeRefreshLayout = view.findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent)
        mSwipeRefreshLayout.isRefreshing = false

        val sharedPreferences = activity!!.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = sharedPreferences!!.getString("user_id", null)

        // The dialog must exist before any load starts, because every branch of
        // apiwallettransactionhistory dismisses or shows it.
        pDialog = Progressbar.progressDialog(activity!!)
        // Dismissed at once so it stays hidden until a request calls show().
        pDialog.dismiss()
        // The refresh spinner is turned on before the request; every outcome turns it off again.
        mSwipeRefreshLayout!!.setOnRefreshListener(object:SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                mSwipeRefreshLayout!!.isRefreshing = true
                apiwallettransactionhistory()
            }

        })

        // The first load runs only after the dialog and refresh layout are set up, because the
        // request callbacks use both.
        apiwallettransactionhistory()

        return  view
    }

    fun apiwallettransactionhistory() {
        // Clearing the list and notifying the current adapter removes old rows right away. On the
        // first load no adapter is set yet, so the ?. call does nothing.
        transactionModel.clear()
        rvtransaction.adapter?.notifyDataSetChanged()
        if (AppUtils.isNetworkAvalilable(activity!!)) {
            pDialog.show()
            val params = JsonObject()
            params.addProperty("app_key", AppUtils.apiKey)
            params.addProperty("user_id", userid)

            AppUtils.getService().apiwallettransactionhistory(params)
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject>,
                        response: Response<JsonObject>
                    ) {
                        // The response can arrive after the fragment is detached. Returning here
                        // keeps activity!! and the view fields from being used at that point.
                        if (activity == null) return
                        if (response.isSuccessful) {
                            mSwipeRefreshLayout!!.isRefreshing = false
                            // The Gson body is converted to text and parsed again into org.json's
                            // JSONObject, which supplies getString and getJSONArray. A successful
                            // response is assumed to have a body.
                            val obj = JSONObject(response.body()!!.toString())
                            pDialog.dismiss()
                            if (obj.getString("status") == "true") {
                                tvdata.visibility = View.GONE
                                val jsonArray = obj.getJSONArray("transaction_history")
                                // Each entry must have all seven keys. A missing key makes
                                // getString throw a JSONException, and this callback does not
                                // catch it.
                                for (i in 0 until jsonArray.length()) {
                                    val jo = jsonArray.getJSONObject(i)
                                    val transaction_id = jo.getString("transaction_id")
                                    val amount = jo.getString("amount")
                                    val transaction_type = jo.getString("transaction_type")
                                    val transaction_note = jo.getString("transaction_note")
                                    val transfer_note = jo.getString("transfer_note")
                                    val amount_status = jo.getString("amount_status")
                                    val insert_date = jo.getString("insert_date")


                                    transactionModel.add(
                                        TransactionModel(
                                            transaction_id,
                                            amount,
                                            transaction_type,
                                            transaction_note,
                                            transfer_note,
                                            amount_status,
                                            insert_date
                                            )
                                    )

                                }
                                // A new adapter is built for every response instead of notifying
                                // the old one, so the click listener is attached again each time.
                                val adapter = TransactionAdapter(activity!!, transactionModel)
                                rvtransaction.adapter = adapter
                                adapter.setItemClickListener(object : TransactionAdapter.ItemClickListener{
                                    override fun onItemClick(
                                        view: View,
                                        transactionId: String,
                                        amount_status: String
                                    ) {
                                        Log.e("categoryId  ", "screen  1     " + transactionId)
                                        val intent =
                                            Intent(requireActivity(), TransactionHistory::class.java)
                                        // The extra keys "transactionid" and "amountstatus" are
                                        // how TransactionHistory receives the tapped row.
                                        intent.putExtra("transactionid", transactionId)
                                        intent.putExtra("amountstatus", amount_status)

                                        startActivity(intent)

                                    }
                                })

                            } else {
                                // When the status is not "true", the list stays empty because it
                                // was cleared at the start. The empty-state image and the server's
                                // msg are shown instead.
                                tvdata.visibility = View.VISIBLE
                                val snackbar =
                                    Snackbar.make(mainrelay, obj.getString("msg"), Snackbar.LENGTH_SHORT)
                                snackbar.show()
                            }
                        } else {
                            pDialog.dismiss()
                            mSwipeRefreshLayout.isRefreshing = false

                            // A 500 code gets its own toast. Any other unsuccessful code gets the
                            // generic message.
                            if (response.code() == 500) {
                                Toast.makeText(activity!!, "Internal server error", Toast.LENGTH_SHORT)
                                    .show()

                            } else {
                                Toast.makeText(activity!!,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT).show()
                            }
                        }

                    }

                    // Network or conversion errors arrive here. The spinner and dialog are reset
                    // before the error text is shown.
                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        if (activity == null) return
                        pDialog.dismiss()
                        mSwipeRefreshLayout.isRefreshing = false

                        Toast.makeText(activity!!, t.message, Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            // With no network no request is sent. The already-cleared list stays empty, and the
            // no-internet snackbar is shown.
            pDialog.dismiss()
            mSwipeRefreshLayout.isRefreshing = false
            val snackbar =
                Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT)
            snackbar.show()
        }
    }

}
