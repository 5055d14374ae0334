/*
 * Shows a screen with game rates, a list of game results and buttons that open chart, bid-history
 * and win-history screens. onCreate binds the views and starts two independent Retrofit requests.
 * The rates request fills three text views. The games request rebuilds disawarModell, swaps in a
 * new DisawarAdapter and stores the chart link that the chart button later forwards. Both requests
 * share one ProgressDialog and report errors through Snackbar or Toast on mainrelay and this
 * activity.
 */
package com.e.dreamstarline2

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.e.bitcoin.Utitly.Progressbar
import com.e.dreamstarline2.Adapter.DisawarAdapter
import com.e.dreamstarline2.Model.ResultGalidesawar
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.krys.kotlinamritlife.NetworkCall.AppUtils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Galidesawar : AppCompatActivity() {
    private lateinit var charbtn: AppCompatButton
    lateinit var bidbutton: AppCompatButton
    var userid: String? =""
    private lateinit var imgback: ImageView
    lateinit var winbtn: AppCompatButton
    lateinit var mainrelay: RelativeLayout
    var rvstatus: String = ""
    lateinit var tvsinglevalue: TextView
    lateinit var tvsinglepana: TextView
    lateinit var tvdoublepana: TextView
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var pDialog: ProgressDialog
    lateinit var recyclerView: RecyclerView
    /**
     * Backing list for DisawarAdapter. It is cleared and refilled in place by apigetgames and
     * cleared by the refresh listener, so any attached adapter reads this same instance.
     */
    val disawarModell =ArrayList<ResultGalidesawar>()
    /**
     * Written only by apigetgames. The chart button forwards whatever value it holds at click
     * time, so a click before the first successful games response sends the initial value.
     */
    var web_galidessar_chart_url: String = ""
    lateinit var tvtriplepana: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.galidesawar)
        imgback = findViewById(R.id.imgback)
        charbtn = findViewById(R.id.gamechartbtn)
        winbtn = findViewById(R.id.winhistorybtn)
        bidbutton = findViewById(R.id.bidhistoryrelay)
        mainrelay = findViewById(R.id.mainrelaystarline)
        tvsinglevalue = findViewById(R.id.tvsinglevalue)
        tvsinglepana = findViewById(R.id.tvsinglepana)
        tvdoublepana = findViewById(R.id.tvdoublepana)
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue)
        mSwipeRefreshLayout.isRefreshing = false
        recyclerView = findViewById(R.id.rcvtransaction)

        imgback.setOnClickListener { onBackPressed() }

        // user_id comes from the private MyPrf preferences and is null when it was never stored.
        val sh = getSharedPreferences("MyPrf", MODE_PRIVATE)
        userid = sh.getString("user_id", null)
        // The dialog is built once here and shared by both API calls. Each call shows it before
        // enqueueing and dismisses it from its callbacks.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        // Rates and games load in parallel. Because they share pDialog, whichever response arrives
        // first hides the dialog while the other may still be pending.
        apigamerates()
        // apigetgames only enqueues, so the clear below runs before that response arrives and
        // replaces the rows. The refresh spinner stops at once, not when data lands.
        mSwipeRefreshLayout.setOnRefreshListener {
            apigetgames()
            disawarModell.clear()
            recyclerView.adapter?.notifyDataSetChanged()
            mSwipeRefreshLayout.isRefreshing= false }
        apigetgames()
        charbtn.setOnClickListener {
            // The target screen reads the link under the desawarcharturl extra key.
            val intent = Intent(this, webviewdesawar::class.java)
            intent.putExtra("desawarcharturl",web_galidessar_chart_url)
            startActivity(intent)

        }
        bidbutton.setOnClickListener {
            val intent = Intent(this, disawarbidhistory::class.java)
            startActivity(intent)
        }
        winbtn.setOnClickListener {
            val intent = Intent(this, disawarwinhistory::class.java)
            startActivity(intent)
        }
        // Retrofit callbacks run on the main thread after onCreate returns, so the layout manager
        // is set before either response can attach an adapter.
        recyclerView.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))
        recyclerView.layoutManager = LinearLayoutManager(this)
    }
    /**
     * Posts the app key to the rates endpoint. On success it copies the min-max pairs for single
     * digit, single pana and double pana into their labels as text like "10 - 95".
     */
    private fun apigamerates(){
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.apiKey)
            AppUtils.service.apidiswargetrates(jsonObject).enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    if (response.isSuccessful) {
                        val body = response.body()!!.toString()
                        val jsonObj = JSONObject(body)
                        pDialog.dismiss()
                        val msgstatus = jsonObj.getString("status")
                        // status is compared as text, so only the exact string true takes the
                        // success path. Any other value shows the server's msg in a Snackbar.
                        if (msgstatus == "true") {
                        val getgamerates =jsonObj.getJSONArray("game_rates")
                            // Every entry writes the same three views, so the last entry wins.
                            // With two objects in game_rates, the labels end up showing the second
                            // object's values.
                            for (i in 0 until getgamerates.length()){
                                val lst = getgamerates.getJSONObject(i)
                                tvsinglevalue.text = lst.getString("single_digit_val_1")+ " - " + lst.getString("single_digit_val_2")
                                tvsinglepana.text = lst.getString("single_pana_val_1")+ " - " + lst.getString("single_pana_val_2")
                                tvdoublepana.text = lst.getString("double_pana_val_1")+ " - " + lst.getString("double_pana_val_2")

                            }

                        } else {
                            val msg = jsonObj.getString("msg")
                            Snackbar.make(mainrelay, msg, Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog.dismiss()
                        // A 500 gets its own toast, and every other non-2xx code gets the generic
                        // message.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@Galidesawar,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@Galidesawar,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()

                    // This covers transport or conversion failures. The throwable's message is
                    // shown unchanged.
                    Toast.makeText(this@Galidesawar, t.message, Toast.LENGTH_SHORT).show()
                }

            })
        } else {
            // No request is sent while offline. Only the Snackbar tells the user.
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Posts the app key to the games endpoint, then turns each element of result into a
     * ResultGalidesawar row and rebinds the list. It runs once from onCreate and again on every
     * pull-to-refresh.
     */
    private fun apigetgames(){
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.apiKey)
            AppUtils.service.apidiswargetgames(jsonObject).enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    if (response.isSuccessful) {
                        val body = response.body()!!.toString()
                        val jsonObj = JSONObject(body)
                        pDialog.dismiss()
                        // The chart link is stored before the result array is read, so it updates
                        // even if a later row fails to parse.
                        web_galidessar_chart_url = jsonObj.getString("web_galidessar_chart_url")
                        val getgames =jsonObj.getJSONArray("result")
                        // Each response replaces the rows in disawarModell.
                        disawarModell.clear()
                        for (i in 0 until getgames.length()){
                            val lst = getgames.getJSONObject(i)
                            val close_result = lst.getString("close_result")
                            val close_time = lst.getString("close_time")
                            val game_id = lst.getString("game_id")
                            val game_name = lst.getString("game_name")
                            val game_name_hindi = lst.getString("game_name_hindi")
                            val msg = lst.getString("msg")
                            // msg_status is read as an int, while every other field is taken
                            // through getString.
                            val msg_status = lst.getInt("msg_status")
                            val open_result = lst.getString("open_result")
                            val open_time = lst.getString("open_time")
                            val open_time_sort = lst.getString("open_time_sort")
                            disawarModell.add(
                                ResultGalidesawar(close_result, close_time, game_id, game_name, game_name_hindi, msg, msg_status, open_result, open_time, open_time_sort)
                            )
                        }
                        // A new adapter is attached on each successful response, wrapping the same
                        // disawarModell list that was just refilled.
                        val adapter = DisawarAdapter(this@Galidesawar, disawarModell)
                        recyclerView.adapter=adapter

                    } else {
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@Galidesawar,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@Galidesawar,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()

                    Toast.makeText(this@Galidesawar, t.message, Toast.LENGTH_SHORT).show()
                }

            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT)
                .show()
        }
    }
}
