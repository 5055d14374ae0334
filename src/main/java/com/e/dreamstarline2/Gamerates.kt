/*
 * Shows rate ranges for each bid type, fetched from the server once when the activity is created.
 * onCreate binds the back button, the root layout and nine text views, reads a user id from shared
 * preferences, builds a progress dialog and then calls apigamerates. apigamerates posts the app
 * key through the shared Retrofit service and, on a status of "true", fills the views with "low -
 * high" pairs from the game_rates array. Errors appear as a snackbar on mainrelay or as a toast.
 */
package com.e.dreamstarline2

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.e.bitcoin.Utitly.Progressbar
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.krys.kotlinamritlife.NetworkCall.AppUtils
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every view field is lateinit and assigned in onCreate, so apigamerates must not run before
 * setContentView and the findViewById calls.
 */
class Gamerates : BaseActivity() {
    lateinit var pDialog: ProgressDialog
    lateinit var tvsinglevalue: TextView
    lateinit var tvjodivalue: TextView
    lateinit var tvsinglepana: TextView
    lateinit var tvdoublevalue: TextView
    lateinit var tvtriplepana: TextView
    lateinit var tvhalfsangam: TextView
    lateinit var tvfullsangam: TextView
    lateinit var tvspmotor: TextView
    lateinit var tvdpmotor: TextView
    lateinit var mainrelay: RelativeLayout
    lateinit var imgback: ImageView
    var userid: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gamerates)
        imgback = findViewById(R.id.imgback)
        imgback.setOnClickListener { onBackPressed() }
        mainrelay = findViewById(R.id.mainrelay)
        tvsinglevalue = findViewById(R.id.tvsinglevalue)
        tvjodivalue = findViewById(R.id.tvjodivalue)
        tvsinglepana = findViewById(R.id.tvsinglepana)
        tvdoublevalue = findViewById(R.id.tvdoublevalue)
        tvtriplepana = findViewById(R.id.tvtriplepana)
        tvhalfsangam = findViewById(R.id.tvhalfsangam)
        tvfullsangam = findViewById(R.id.tvfullsangam)
        tvspmotor = findViewById(R.id.tvspmotor)
        tvdpmotor = findViewById(R.id.tvdpmotor)

        val shared = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = shared.getString("user_id", null)
        // The dialog is dismissed right after it is built, so it stays hidden until apigamerates
        // shows it for a request.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        apigamerates()
    }

    fun apigamerates() {
        // Without a connection, no request is sent and only the nointernet snackbar appears.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val params = JsonObject()
            // The request body carries a single app_key property.
            params.addProperty("app_key", AppUtils.apiKey)
            AppUtils.getService().apigamerates(params).enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful) {
                        // The Gson body is turned into text and parsed again as an org.json
                        // object, so the fields below are read with JSONObject getters.
                        val main = response.body()!!.toString()
                        val json = JSONObject(main)
                        pDialog.dismiss()
                        // status is compared as the string "true"; any other value shows the
                        // server's msg instead.
                        if (json.getString("status") == "true") {
                            val array = json.getJSONArray("game_rates")
                            // Each element writes to the same views, so with several entries the
                            // last one wins, and an empty array leaves the layout text unchanged.
                            for (i in 0 until array.length()) {
                                val obj = array.getJSONObject(i)
                                // Each view gets val_1, a spaced dash and then val_2; for example
                                // "10" and "95" give "10 - 95".
                                tvsinglevalue.text =
                                    obj.getString("single_digit_val_1") + " - " + obj.getString("single_digit_val_2")
                                tvjodivalue.text =
                                    obj.getString("jodi_digit_val_1") + " - " + obj.getString("jodi_digit_val_2")
                                tvsinglepana.text =
                                    obj.getString("single_pana_val_1") + " - " + obj.getString("single_pana_val_2")
                                tvdoublevalue.text =
                                    obj.getString("double_pana_val_1") + " - " + obj.getString("double_pana_val_2")
                                tvtriplepana.text =
                                    obj.getString("tripple_pana_val_1") + " - " + obj.getString("tripple_pana_val_2")
                                tvhalfsangam.text =
                                    obj.getString("half_sangam_val_1") + " - " + obj.getString("half_sangam_val_2")
                                tvfullsangam.text =
                                    obj.getString("full_sangam_val_1") + " - " + obj.getString("full_sangam_val_2")
                                // A motor bid stages single or double panas, so it pays their rate.
                                tvspmotor.text = tvsinglepana.text
                                // These two copies read views that were set earlier in the same
                                // iteration, so they must stay after the single and double pana
                                // assignments.
                                tvdpmotor.text = tvdoublevalue.text
                            }
                        } else {
                            val snackbar =
                                Snackbar.make(mainrelay, json.getString("msg"), Snackbar.LENGTH_SHORT)
                            snackbar.show()
                        }
                    } else {
                        pDialog.dismiss()
                        // A 500 response gets its own message, and every other unsuccessful code
                        // shares one generic message.
                        if (response.code() == 500) {
                            Toast.makeText(this@Gamerates, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(
                                this@Gamerates,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // Runs when the request does not complete with a response; the throwable's message
                // is shown as it is.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Gamerates, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // The dialog is dismissed on this path too, as it is on every other outcome of
            // apigamerates.
            pDialog.dismiss()
            val snackbar = Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT)
            snackbar.show()
        }
    }
}
