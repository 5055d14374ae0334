/*
 * Loads a user's outgoing wallet transactions into a pull-to-refresh list and opens a detail
 * screen when a row is tapped. onCreateView wires the views, reads the stored user id from the
 * "MyPrf" preferences and starts the first load. Later loads come from the refresh listener and go
 * through the same method. apiwallettransactionhistory empties the shared transactionModel list,
 * posts the app key and user id, fills the list from the "out_history" array and attaches a new
 * adapter over it. The progress dialog and refresh spinner are shared by every load and are turned
 * off on the reply paths that reach them.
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
import androidx.annotation.Nullable
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import com.e.bitcoin.Utitly.Progressbar
import com.e.dreamstarline2.Adapter.TransactionAdapter
import com.e.dreamstarline2.Adapter.TransactionAdapter.ItemClickListener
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

class OutFragment : Fragment(){
    lateinit var pDialog: ProgressDialog
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var rvtransaction : RecyclerView
    lateinit var mainrelay : RelativeLayout
    lateinit var tvdata : ImageView
    /**
     * Cleared at the start of each load and filled only from a successful reply, so it holds one
     * reply's rows at a time; every adapter built here points at this same list.
     */
    val transactionModel=ArrayList<TransactionModel>()
    /**
     * Stays null when no "user_id" preference is stored, and is then sent in the request as is.
     */
    var userid : String?=""
    @Nullable
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val view= inflater.inflate(R.layout.fragment_all,container,false)
        mainrelay=view.findViewById(R.id.mainrelay)
        tvdata=view.findViewById(R.id.tvdata)
        rvtransaction=view.findViewById(R.id.rvtransaction)
        rvtransaction.setHasFixedSize(true)
        // activity!! throws if the fragment is not attached when the view is created.
        rvtransaction.layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
        mSwipeRefreshLayout = view.findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent)
        mSwipeRefreshLayout.setRefreshing(false)
        val userpref = activity!!.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = userpref.getString("user_id", null)
        // The dialog is created and then hidden at once, so it exists before any request needs to
        // show or dismiss it.
        pDialog = Progressbar.progressDialog(activity!!)
        pDialog.dismiss()
        // A pull-to-refresh reruns the same request. Every outcome turns the spinner off.
        mSwipeRefreshLayout.setOnRefreshListener(OnRefreshListener {
            mSwipeRefreshLayout.setRefreshing(true)
            apiwallettransactionhistory()
        })
        // The first load runs only after every lateinit view and the dialog are assigned, because
        // the request method uses all of them.
        apiwallettransactionhistory()
        return view
    }


    fun apiwallettransactionhistory(){
        // Clearing and notifying first empties the rows already on screen before the reply
        // arrives; on the first load there is no adapter yet, so the notify is skipped.
        transactionModel.clear()
        rvtransaction.adapter?.notifyDataSetChanged()
        if (AppUtils.isNetworkAvalilable(activity!!)) {
            pDialog.show()
            val `object` = JsonObject()
            `object`.addProperty("app_key", AppUtils.apiKey)
            `object`.addProperty("user_id", userid)
            AppUtils.getService().apiwallettransactionhistory(`object`).enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    // The reply can arrive after the fragment has been detached; returning here
                    // avoids the activity!! calls below.
                    if (activity == null) return
                    if (response.isSuccessful()) {
                        // The Gson body is turned into an org.json object so its fields can be
                        // read with getString and getJSONArray.
                        val jsonObject = JSONObject(response.body()!!.toString())
                        pDialog.dismiss()
                        mSwipeRefreshLayout.setRefreshing(false)
                        // Only a status whose text is "true" fills the list; anything else shows
                        // the empty-state image and the server's "msg". A "true" reply with an
                        // empty out_history hides that image and leaves an empty list.
                        if (jsonObject.getString("status") == "true") {
                            tvdata.visibility=View.GONE
                            val jsonArray = jsonObject.getJSONArray("out_history")
                            for (i in 0 until jsonArray.length()) {
                                // Seven string fields are read from each row and passed to
                                // TransactionModel in this order.
                                val jsonObject = jsonArray.getJSONObject(i)
                                val transactionid = jsonObject.getString("transaction_id")
                                val amount = jsonObject.getString("amount")
                                val transactiontype = jsonObject.getString("transaction_type")
                                val transactionnote = jsonObject.getString("transaction_note")
                                val transfernote = jsonObject.getString("transfer_note")
                                val amountstatus = jsonObject.getString("amount_status")
                                val insertdate = jsonObject.getString("insert_date")
                                transactionModel.add(TransactionModel(transactionid,amount,transactiontype,transactionnote,transfernote,amountstatus,insertdate))
                            }
                            // A new adapter is built on each successful response, always over the
                            // same transactionModel list.
                            val adapter = TransactionAdapter(activity!!,transactionModel)
                            rvtransaction.setAdapter(adapter)
                            // Opens the detail screen for the tapped transaction
                            adapter.setItemClickListener(object : ItemClickListener {
                                override fun onItemClick(
                                    view: View,
                                    transactionId: String, amountstatus: String
                                ) {
                                    val intent = Intent(activity!!, TransactionHistory::class.java)
                                    // The detail screen receives these two extras under the keys
                                    // "transactionid" and "amountstatus".
                                    intent.putExtra("transactionid", transactionId)
                                    intent.putExtra("amountstatus", amountstatus)
                                    startActivity(intent)
                                }
                            })

                        } else {
                            tvdata.visibility=View.VISIBLE
                            Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog.dismiss()
                        mSwipeRefreshLayout.setRefreshing(false)
                        // Only status 500 gets its own message; any other unsuccessful code, for
                        // example 404, gets the generic message.
                        if (response.code() == 500) Toast.makeText(
                            activity!!, "Internal server error",
                            Toast.LENGTH_SHORT
                        ).show() else
                            Toast.makeText(
                                activity!!,"Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                    }
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    if (activity == null) return
                    pDialog.dismiss()
                    mSwipeRefreshLayout.setRefreshing(false)
                    // Shows the throwable's own message, such as the one from a timeout or a lost
                    // connection.
                    Toast.makeText(activity!!,t.message, Toast.LENGTH_SHORT).show()

                }
            })
        } else {
            // With no network, no request is sent and the list stays empty from the clear at the
            // top.
            pDialog.dismiss()
            mSwipeRefreshLayout.setRefreshing(false)
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

}
