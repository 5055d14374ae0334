/*
 * Shows the Starline game screen: a list of games fetched from the server, four payout-rate
 * labels, and links to bid history, win history and a chart page. onCreate reads the user id from
 * the "MyPrf" preferences, wires the views, and starts two asynchronous Retrofit loads,
 * apigetdashboarddata and apistarlinegamerates; a pull-to-refresh repeats both. Tapping a list row
 * goes through RecyclerTouchListener to apicheckgamesactiveinactive, which asks the server whether
 * that game is open before starting DashboardStarLine. Each load and the game check share one
 * progress dialog, and the callbacks dismiss it on their success, error and failure paths.
 */
package com.e.dreamstarline2

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.e.dreamstarline2.Adapter.HomeStarAdapter
import com.e.dreamstarline2.Model.HomeModel
import com.e.dreamstarline2.Utitly.Utility
import com.e.dreamstarline2.networkcall.CommonUrl
import com.e.dreamstarline2.networkcall.IGoogleApi
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.krys.kotlinamritlife.NetworkCall.AppUtils

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StarlineGame : AppCompatActivity() {
    /**
     * Callback that receives the tapped row view and its adapter position; the activity's
     * implementation reads that position as an index into homeModel.
     */
    interface ClickListener {
        fun onClick(view: View?, position: Int)
        fun onLongClick(view: View?, position: Int)
    }

    // Forwards taps and long presses on RecyclerView items to the listener.
    class RecyclerTouchListener(context: Context?, recycleView: RecyclerView, private val clicklistener: ClickListener?) : RecyclerView.OnItemTouchListener {

        /**
         * onSingleTapUp returns true so that onTouchEvent reports true for the up event that ends
         * a single tap, which is what onInterceptTouchEvent tests before firing onClick; down,
         * move and scroll events return false and fire nothing.
         */
        private val gestureDetector: GestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return true
            }

            override fun onLongPress(e: MotionEvent) {
                // Long presses are reported from here rather than from onInterceptTouchEvent,
                // because the detector detects them by timing after the down event.
                val child = recycleView.findChildViewUnder(e.x, e.y)
                if (child != null && clicklistener != null) {
                    clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child))
                }
            }
        })

        /**
         * Every touch event is fed to the detector, even when no child lies under it, so that
         * gesture timing stays consistent.
         */
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            val child = rv.findChildViewUnder(e.x, e.y)
            if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {
                clicklistener.onClick(child, rv.getChildAdapterPosition(child))
            }
            // Always returns false so the RecyclerView keeps its own scrolling and child touch
            // handling; this listener only observes.
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }

    lateinit var pDialog: ProgressDialog
    var user_name: String? = null
    var userid: String? = null
    var mobile: String? = null
    var whatappnumber: String? = null
    lateinit var prefs: SharedPreferences
    lateinit var mservice: IGoogleApi

    lateinit var tvstarline: TextView
    lateinit var tvwin: TextView
    private lateinit var tvchart: TextView
    lateinit var tvdoublepaana: TextView
    lateinit var tvsinglepaana: TextView
    lateinit var tvtriplepaana: TextView
    lateinit var tvsingledigit: TextView

    lateinit var layout: RelativeLayout
    lateinit var imgback: ImageView
    lateinit var swipeToRefresh: SwipeRefreshLayout
    lateinit var rvfundhistory: RecyclerView
    /**
     * Not read by the shown code; each request builds its own local JsonObject instead.
     */
    var internalObject: JsonObject = JsonObject()
    var homeModel = ArrayList<HomeModel>()
    /**
     * Filled from the dashboard response and also saved to preferences under
     * "starlinecharturlllll".
     */
    var starlinecharturl = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_starline_game)

        pDialog = Utility.progressDialog(this)
        // Keeps the dialog hidden until a load or a game check calls show.
        pDialog.dismiss()

        prefs = getSharedPreferences("MyPrf", MODE_PRIVATE)
        userid = prefs.getString("user_id", null)
        user_name = prefs.getString("user_name", null)
        mobile = prefs.getString("mobile", null)
        whatappnumber = prefs.getString("whatappnumber", null)
        mservice = CommonUrl.getGoogleApi()

        layout = findViewById(R.id.layout)
        tvstarline = findViewById(R.id.tvbid)
        tvwin = findViewById(R.id.tvwin)
        rvfundhistory = findViewById(R.id.rvfundhistory)
        tvsingledigit = findViewById(R.id.tvsingledigit)
        tvsinglepaana = findViewById(R.id.tvsinglepaana)
        swipeToRefresh = findViewById(R.id.swipeToRefresh)
        tvdoublepaana = findViewById(R.id.tvdoublepaana)
        tvtriplepaana = findViewById(R.id.tvtriplepaana)
        tvchart = findViewById(R.id.tvchart)
        imgback = findViewById(R.id.imgback)
        imgback.setOnClickListener {
            onBackPressed()
        }
        // Fixed size is fine because adapter changes do not change the RecyclerView's own bounds.
        rvfundhistory.setHasFixedSize(true)
        rvfundhistory.layoutManager = LinearLayoutManager(this@StarlineGame, LinearLayoutManager.VERTICAL, false)

        rvfundhistory.addOnItemTouchListener(
                RecyclerTouchListener(this, rvfundhistory,
                        object : ClickListener {
                            override fun onClick(view: View?, position: Int) {
                                // The position indexes homeModel, which holds the rows in the same
                                // order as the adapter built from it.
                                apicheckgamesactiveinactive(homeModel[position].game_id,homeModel[position].game_name)
                            }

                            override fun onLongClick(view: View?, position: Int) {

                            }
                        }
                )
        )

        tvstarline.setOnClickListener {
            val intent = Intent(this@StarlineGame, Bidhistory::class.java)
            // Both history screens receive "screen" = "1"; Winninghistory gets the same extra.
            intent.putExtra("screen","1")
            startActivity(intent)
        }

        tvwin.setOnClickListener {
            val intent = Intent(this@StarlineGame, Winninghistory::class.java)
            intent.putExtra("screen","1")
            startActivity(intent)
        }

        swipeToRefresh.setOnRefreshListener {
            // Requests are asynchronous, so the dismiss below runs before either response arrives
            // and leaves the swipe spinner as the only indicator; apistarlinegamerates turns the
            // spinner off.
            swipeToRefresh.isRefreshing = true
            val internalObject = JsonObject()
            internalObject.addProperty("app_key", "APP_KEY_PLACEHOLDER")
            internalObject.addProperty("user_id", userid)
            apigetdashboarddata(internalObject)
            apistarlinegamerates()
            pDialog.dismiss()
        }


        val internalObject = JsonObject()
        internalObject.addProperty("app_key", "APP_KEY_PLACEHOLDER")
        internalObject.addProperty("user_id", userid)
        // The dashboard call shows the dialog and then the rates call dismisses it at once; the
        // show call below brings it back until the dashboard response dismisses it.
        apigetdashboarddata(internalObject)
        apistarlinegamerates()

        // The rates response's success path does not dismiss the dialog, so the dashboard callback
        // decides when it disappears.
        pDialog.show()
        tvchart.setOnClickListener {
            val intent = Intent(this@StarlineGame, webviewstarline::class.java)
            // Only logs the chart URL; the intent carries no extras.
            Log.e("jbdvks",starlinecharturl)
            startActivity(intent)
        }

    }


    /**
     * Loads the payout rates into the four rate labels. Only this call stops the swipe spinner, on
     * every outcome.
     */
    private fun apistarlinegamerates() {
        // Hides the dialog that apigetdashboarddata has just shown when both are called together.
        pDialog.dismiss()
        val internalObject = JsonObject()
        internalObject.addProperty("app_key", "APP_KEY_PLACEHOLDER")

        AppUtils.service.apistarlinegamerates(internalObject).enqueue(object : Callback<JsonObject> {
            @SuppressLint("SetTextI18n")
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.isSuccessful) {
                    try {
                        // The Gson tree is serialised and parsed again with org.json; a null body
                        // becomes the string "null", which JSONObject rejects with JSONException,
                        // so the catch below handles it.
                        val jsonObject = JSONObject(Gson().toJson(response.body()))
                            swipeToRefresh.isRefreshing = false
                            // The status is compared as the string "true", so a JSON boolean true
                            // also matches because getString converts it.
                            if (jsonObject.getString("status") == "true") {

                                val array = jsonObject.getJSONArray("game_rates")
                                val size = array.length()
                                // Each entry overwrites the same four labels, so only the last
                                // entry's rates remain visible; with two entries, the second one's
                                // values are shown.
                                for (i in 0 until size) {
                                    val json = array.getJSONObject(i)

                                    tvsingledigit.text ="* Single Digit :-      "+json.getString("single_digit_val_1")+" - "+json.getString("single_digit_val_2")
                                    tvsinglepaana.text ="* Single Panna :-   "+json.getString("single_pana_val_1")+" - "+json.getString("single_pana_val_2")
                                    tvdoublepaana.text ="* Double Panna :- "+json.getString("double_pana_val_1")+" - "+json.getString("double_pana_val_2")
                                    tvtriplepaana.text ="* Triple Panna :-     "+json.getString("tripple_pana_val_1")+" - "+json.getString("tripple_pana_val_2")



                                }
                            } else {
                                swipeToRefresh.isRefreshing = false
                                Snackbar.make(layout, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                            }
                    } catch (e: JSONException) {
                        swipeToRefresh.isRefreshing = false
                        pDialog.dismiss()
                        e.printStackTrace()
                    }
                } else {
                    pDialog.dismiss()
                    swipeToRefresh.isRefreshing = false
                    // Only HTTP 500 gets its own message; every other unsuccessful code, such as
                    // 404, shows the generic message.
                    if (response.code() == 500) {
                        Toast.makeText(this@StarlineGame, "Internal server error", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@StarlineGame, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                pDialog.dismiss()
                swipeToRefresh.isRefreshing = false
                Toast.makeText(this@StarlineGame, t.message, Toast.LENGTH_SHORT).show()
            }
        })
    }
    private fun apigetdashboarddata(internalObject: JsonObject) {
        Log.e("12345", "apicartupdate")
        // Shows the dialog before clearing, so the list is covered while it is empty.
        pDialog.show()
        // The adapter from an earlier load was built over this same list, so clearing it and
        // notifying makes stale rows disappear before the reload.
        homeModel.clear()
        rvfundhistory.adapter?.notifyDataSetChanged()
        AppUtils.service.apistarlinegame(internalObject).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.isSuccessful) {
                    try {
                        val jsonObject = JSONObject(Gson().toJson(response.body()))


                        // A missing key makes getString throw, so a response without the chart URL
                        // skips the whole list and ends in the catch.
                        starlinecharturl = jsonObject.getString("web_starline_chart_url")
                        val prefs = this@StarlineGame.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
                        val editor: SharedPreferences.Editor
                        editor = prefs.edit()
                        // Saved under this exact key so other screens can read the URL from the
                        // "MyPrf" preferences.
                        editor.putString("starlinecharturlllll", starlinecharturl)
                        editor.commit()
                        editor.apply()
                        val array = jsonObject.getJSONArray("result")
                        val size = array.length()
                        for (i in 0 until size) {
                            val json = array.getJSONObject(i)

                            // Each result entry becomes one HomeModel with its id, name, open and
                            // close times, message, status and results; the last argument is
                            // passed as an empty string.
                            homeModel.add(HomeModel(json.getString("game_id"), json.getString("game_name"), json.getString("open_time"), json.getString("close_time"), json.getString("msg"), json.getString("msg_status"), json.getString("open_result"), json.getString("close_result"),""))
                        }
                        // A new adapter is built on every successful load rather than reusing the
                        // old one.
                        rvfundhistory.adapter = HomeStarAdapter(this@StarlineGame, homeModel,"")
                        pDialog.dismiss()
                    } catch (e: JSONException) {
                        pDialog.dismiss()
                        e.printStackTrace()
                    }
                } else {
                    pDialog.dismiss()
                    if (response.code() == 500) {
                        Toast.makeText(this@StarlineGame, "Internal server error", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@StarlineGame, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                pDialog.dismiss()
                Toast.makeText(this@StarlineGame, t.message, Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun apicheckgamesactiveinactive(iconid:String,title:String) {

        val internalObject = JsonObject()
        internalObject.addProperty("app_key", "APP_KEY_PLACEHOLDER")
        internalObject.addProperty("game_id", iconid)
        pDialog.show()
        AppUtils.service.apicheckstarlinegamestatus(internalObject).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.isSuccessful) {
                    try {
                        // This call parses the body's own toString, unlike the other two loads,
                        // which go through Gson.
                        val jsonObject = JSONObject(response.body()!!.toString())
                        pDialog.dismiss()
                        // A missing "game_status" throws JSONException, which is caught below.
                        val gameStatus: String = jsonObject.getString("game_status")
                        Log.e("game_status", "    game_status   $gameStatus")
                        when {
                            // Only the exact string "1" opens the game; any other value shows the
                            // server's "msg" in a Snackbar.
                            gameStatus == "1" -> {
                                val intent = Intent(this@StarlineGame, DashboardStarLine::class.java)
                                // The game's name and id travel as the "title" and "id" extras for
                                // DashboardStarLine.
                                intent.putExtra("title",title)
                                intent.putExtra("id",iconid)
                                startActivity(intent)
                                // Replaces the default activity transition with the app's fade
                                // animations.
                                overridePendingTransition(com.e.dreamstarline2.R.anim.fadein, com.e.dreamstarline2.R.anim.fadeout)
                            }
                            else -> {
                                pDialog.dismiss()
                                Snackbar.make(layout, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                            }
                        }

                    } catch (e: JSONException) {
                        pDialog.dismiss()
                        e.printStackTrace()
                    }
                } else {
                    pDialog.dismiss()
                    // Same error split as the other loads: HTTP 500 gets its own text and every
                    // other failing code gets the generic one.
                    if (response.code() == 500) {
                        Toast.makeText(this@StarlineGame, "Internal server error", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@StarlineGame, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                pDialog.dismiss()
                Toast.makeText(this@StarlineGame, t.message, Toast.LENGTH_SHORT).show()
            }
        })
    }
}
