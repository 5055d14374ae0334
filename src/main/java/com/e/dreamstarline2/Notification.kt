/*
 * Shows a list of notifications for the user id kept in shared preferences, loading it when the
 * screen opens and again on each swipe-to-refresh. onCreate wires the views and the refresh
 * listener, then calls apigetnotification. That method empties the shared list, posts the app key
 * and user id through the Retrofit service, and on a true status rebuilds the list from the
 * notification array behind a new adapter. Each outcome closes the progress dialog and reports
 * problems by Snackbar or Toast.
 */
package com.e.dreamstarline2

import android.app.ProgressDialog
import android.content.Context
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
import com.e.dreamstarline2.Adapter.NoticationAdapter
import com.e.dreamstarline2.Model.NotificationModel
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.krys.kotlinamritlife.NetworkCall.AppUtils

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Notification : BaseActivity() {
    lateinit var imgback:ImageView
    lateinit var  mSwipeRefreshLayout: SwipeRefreshLayout
    var userid:String?=""
    lateinit var rvfundhistory:RecyclerView
    lateinit var tvdata:ImageView
    lateinit var mainrelay:RelativeLayout
    lateinit var  pDialog:ProgressDialog
    /**
     * Shared by every fetch: it is cleared at the start of apigetnotification and refilled only in
     * a successful response, so rows from an earlier load never pile up.
     */
    val notificationModel=ArrayList<NotificationModel>()
    var back:String?=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
        imgback=findViewById(R.id.imgback)
        back=intent.getStringExtra("back")

        imgback.setOnClickListener {
            onBackPressed()
        }
        tvdata=findViewById(R.id.tvdata)
        mainrelay=findViewById(R.id.mainrelay)
        rvfundhistory=findViewById(R.id.rvfundhistory);
        rvfundhistory.setHasFixedSize(true);
        rvfundhistory.setLayoutManager(LinearLayoutManager(
            this@Notification,
            LinearLayoutManager.VERTICAL,
            false
        ))
        // user_id is null when it was never saved, and that value is then sent as is in the
        // request body.
        var sharedpreferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE);
        userid=sharedpreferences.getString("user_id",null)
        // The dialog is dismissed right after creation so it only appears while a request is
        // running.
        pDialog = Progressbar.progressDialog(this@Notification);
        pDialog.dismiss()


        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.isRefreshing=false
        mSwipeRefreshLayout.setOnRefreshListener {

            // The swipe spinner is stopped by every outcome of the fetch.
            mSwipeRefreshLayout.isRefreshing=true
            apigetnotification()

        }

        apigetnotification()


    }
    fun apigetnotification() {
        // On the first call no adapter is set yet, so the safe call skips the notify; on later
        // calls the emptied list clears the old rows before the new request returns.
        notificationModel.clear()
        rvfundhistory.adapter?.notifyDataSetChanged()
        if (AppUtils.isNetworkAvalilable(this@Notification)) {
            // Shown only once the network check passes; the offline branch below dismisses it
            // instead.
            pDialog.show()

            val jsob: JsonObject = JsonObject()
            jsob.addProperty("app_key", AppUtils.getApiKey())
            jsob.addProperty("user_id",userid)
            Log.e("jsob", "    1    " + jsob)

            AppUtils.getService().apigetnotification(jsob).enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {

                    if (response.isSuccessful) {
                        var body: String = response.body()!!.toString()
                        var responseObject = JSONObject(body)
                        Log.e("jsob", "    " + responseObject)

                        // Both spinners stop here, before the status is read, so they stop whether
                        // the status is true or not.
                        mSwipeRefreshLayout.isRefreshing=false
                        pDialog.dismiss()
                        // The status is compared as text, so a JSON boolean true passes as well,
                        // because org.json's getString turns it into "true".
                        if (responseObject.getString("status").equals("true")) {
                            tvdata.visibility=View.GONE
                            var jsonArray: JSONArray =responseObject.getJSONArray("notification")
                            var i=0
                            val size=jsonArray.length()
                            // Each array element yields one NotificationModel from its msg and
                            // insert_date, in array order; an empty array leaves the list empty
                            // while the empty-state image stays hidden.
                            while (i< size){
                                var notificationObject=jsonArray.getJSONObject(i)

                                val msg=notificationObject.getString("msg")
                                val insert_date=notificationObject.getString("insert_date")


                                notificationModel.add(NotificationModel(msg,insert_date))

                                i++
                            }
                            // A new adapter is attached on each success rather than notifying the
                            // old one, so the RecyclerView rebinds from the refilled list.
                            var adapter=NoticationAdapter(this@Notification,notificationModel)
                            rvfundhistory.setAdapter(adapter)

                        } else {
                            // The empty-state image appears whenever the server reports a status
                            // other than true, and its msg is shown.
                            tvdata.visibility=View.VISIBLE
                            Snackbar.make(
                                mainrelay,
                                responseObject.getString("msg"),
                                Snackbar.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        pDialog.dismiss()
                        mSwipeRefreshLayout.isRefreshing=false
                        // Only HTTP 500 gets its own message; every other non-success code shares
                        // the generic one.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@Notification, "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@Notification,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()

                        }
                    }
                }

                // Reached when no HTTP response arrives; the throwable's message may be null,
                // leaving an empty Toast.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    mSwipeRefreshLayout.isRefreshing=false
                    Toast.makeText(this@Notification, t.message, Toast.LENGTH_SHORT).show()

                }

            })
        } else {
            // No request is made while offline, so the dialog and spinner are reset here, and the
            // list stays cleared.
            pDialog.dismiss()
            mSwipeRefreshLayout.isRefreshing=false
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT)
                .show()
        }
    }
}
