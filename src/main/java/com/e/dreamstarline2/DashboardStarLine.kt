/*
 * Shows a dashboard of seven bid-type image buttons for one starline game, named by the "title"
 * and "id" intent extras. Each tap posts the app key and game id to the starline game-status
 * endpoint, showing a progress dialog while it waits. On success it opens DashboradFormStarline
 * with the bid-type code, title, game id and returned game_status. Codes "2" and "7" open the form
 * only when game_status is "1", while the other codes open it for any status. HTTP errors, call
 * failures and no connectivity show a toast or snackbar instead. onCreate must bind the views and
 * create pDialog before any tap, because apicheckgamestatus uses pDialog and mainrelay.
 */
package com.e.dreamstarline2

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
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
import retrofit2.Response

class DashboardStarLine : BaseActivity() {

    lateinit var imgback: ImageView
    lateinit var tvtitle: TextView
    lateinit var mainrelay: RelativeLayout
    lateinit var tvsingle: ImageView
    lateinit var tvjodidigit: ImageView
    lateinit var tvsinglepana: ImageView
    lateinit var tvdoublepana: ImageView
    lateinit var tvtriplepana: ImageView
    lateinit var tvhalfsangam: ImageView
    lateinit var tvfullsangam: ImageView
    /**
     * Read from the "id" extra, then sent to the server as game_id and passed to the form as
     * "gameid".
     */
    var gameid: String? = ""
    lateinit var pDialog: ProgressDialog
    var gametitle: String? = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboardstarline)
        imgback = findViewById(R.id.imgback)
        tvtitle = findViewById(R.id.tvtitle)
        mainrelay = findViewById(R.id.mainrelay)
        tvsingle = findViewById(R.id.tvsingle)
        tvjodidigit = findViewById(R.id.tvjodidigit)
        tvsinglepana = findViewById(R.id.tvsinglepana)
        tvdoublepana = findViewById(R.id.tvdoublepana)
        tvtriplepana = findViewById(R.id.tvtriplepana)
        tvhalfsangam = findViewById(R.id.tvhalfsangam)
        tvfullsangam = findViewById(R.id.tvfullsangam)

        // One dialog is created here and reused by every status check; it is dismissed at once so
        // nothing is shown until a tap starts a request.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()


        imgback.setOnClickListener { onBackPressed() }
        tvtitle.text = intent.getStringExtra("title") + "" + " DASHBOARD"
        gametitle = intent.getStringExtra("title")
        gameid = intent.getStringExtra("id")
        // All seven buttons send the same game id and title and differ only in the code "1" to
        // "7", which the form receives as its "id" extra.
        tvsingle.setOnClickListener { apicheckgamestatus(gameid!!, gametitle!!, "1") }
        tvjodidigit.setOnClickListener { apicheckgamestatus(gameid!!, gametitle!!, "2") }
        tvsinglepana.setOnClickListener { apicheckgamestatus(gameid!!, gametitle!!, "3") }
        tvdoublepana.setOnClickListener { apicheckgamestatus(gameid!!, gametitle!!, "4") }
        tvtriplepana.setOnClickListener { apicheckgamestatus(gameid!!, gametitle!!, "5") }
        tvhalfsangam.setOnClickListener { apicheckgamestatus(gameid!!, gametitle!!, "6") }
        tvfullsangam.setOnClickListener { apicheckgamestatus(gameid!!, gametitle!!, "7") }

    }

    /**
     * iconid carries the game id sent to the server, while id carries the bid-type code that
     * decides the status rule and is forwarded to the form.
     */
    fun apicheckgamestatus(iconid: String, title: String, id: String) {
        // When offline no request is made, and the else branch shows the no-internet snackbar.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.apiKey)
            internalObject.addProperty("game_id", iconid)
            Log.e("internalObject", "" + internalObject)
            // The call runs asynchronously, and Retrofit delivers these callbacks on the Android
            // main thread, so the callbacks may touch views and start activities directly.
            AppUtils.service.apicheckstarlinegamestatus(internalObject).enqueue(object : retrofit2.Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        // The Gson body is reparsed as an org.json object through its string form.
                        // getString throws a JSONException if game_status is absent.
                        val reader = response.body()!!.toString()
                        val jsonObject = JSONObject(reader)
                        pDialog.dismiss()

                        // Jodi Digit and Full Sangam are only allowed while the game is still open
                        if (id == "2" || id == "7") {

                            // For example, id "7" with game_status "0" shows the Full Sangam
                            // snackbar and stays here, while id "3" with game_status "0" skips
                            // this check and opens the form.
                            if (jsonObject.getString("game_status") == "1") {
                                pDialog.dismiss()
                                val i = Intent(this@DashboardStarLine, DashboradFormStarline::class.java)
                                i.putExtra("id", id)
                                i.putExtra("title", title)
                                i.putExtra("gameid", iconid)
                                // The status string is forwarded exactly as returned, so the form
                                // sees the same value this check used.
                                i.putExtra("game_status", jsonObject.getString("game_status"))
                                startActivity(i)
                                overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                            } else {
                                if (id == "2") {
                                    Snackbar.make(mainrelay, "Open session is completed." + " "
                                            + "You can't place bid on Jodi Digit", Snackbar.LENGTH_SHORT).show()
                                } else {
                                    Snackbar.make(mainrelay, "Open session is completed." + " "
                                            + "You can't place bid on Full Sangam", Snackbar.LENGTH_SHORT).show()
                                }
                                pDialog.dismiss()
                            }

                        } else {
                            pDialog.dismiss()
                            val i = Intent(this@DashboardStarLine, DashboradFormStarline::class.java)
                            i.putExtra("id", id)
                            i.putExtra("title", title)
                            i.putExtra("gameid", iconid)
                            i.putExtra("game_status", jsonObject.getString("game_status"))
                            startActivity(i)
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                        }
                    } else {
                        pDialog.dismiss()
                        // A 500 gets its own message, and every other non-2xx code gets the
                        // generic one.
                        if (response.code() == 500) {
                            Toast.makeText(this@DashboardStarLine, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@DashboardStarLine, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                // Reached for network or I/O errors and failures to convert the body, so the
                // dialog is closed and the throwable's message is shown.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@DashboardStarLine, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }


}
