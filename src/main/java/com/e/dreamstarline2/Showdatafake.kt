/*
 * Shows the details of one tip, chosen by the tips_id intent extra: its title, date, banner image
 * and an HTML description. onCreate binds the views, wires the back icon and calls apigetfakedata.
 * That method checks connectivity, posts app_key and tips_id through the Retrofit service and
 * fills the views in the asynchronous callback. The progress dialog is shown before the request
 * and dismissed on every result: a parsed body, an HTTP error or a transport failure. Errors
 * appear as a Snackbar on mainrelay or as a Toast.
 */
package com.e.dreamstarline2

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.e.bitcoin.Utitly.Progressbar
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.krys.kotlinamritlife.NetworkCall.AppUtils

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Showdatafake : BaseActivity() {
    lateinit var bannerimage1 : ImageView
    lateinit var bannerimage : ImageView
    lateinit var imgback    :   ImageView
    lateinit var tvtitle    :   TextView
    lateinit var tvexamifno    :   WebView
    lateinit var mainrelay      :   RelativeLayout
    lateinit var pDialog        :   ProgressDialog
    lateinit var time           :   TextView
    lateinit var categoryname : TextView
    /**
     * Null when the extra is absent; it is still sent as the tips_id property.
     */
    var tips_id : String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_showdatafake)

        bannerimage1 = findViewById(R.id.bannerimage1)
        bannerimage = findViewById(R.id.bannerimage)
        imgback = findViewById(R.id.imgback)
        tvtitle = findViewById(R.id.tvtitle)
        tvexamifno = findViewById(R.id.tvexamifno)
        mainrelay = findViewById(R.id.mainrelay)
        categoryname = findViewById(R.id.categoryname)
        time = findViewById(R.id.time)



        tips_id = intent.getStringExtra("tips_id")
        pDialog = Progressbar.progressDialog(this@Showdatafake)
        // Hidden until apigetfakedata shows it for the request.
        pDialog.dismiss()

        // The back icon behaves like the system back action.
        imgback.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                onBackPressed()
            }
        })

        apigetfakedata()
    }


    @SuppressLint("SetJavaScriptEnabled", "SetTextI18n")
     fun apigetfakedata() {
        // Without a network connection no request is made and only the no-internet Snackbar
        // appears.
        if (AppUtils.isNetworkAvalilable(this@Showdatafake)) {
            //Here pDialog is a progress dialog
            pDialog.show()

            // request parameters sent to the api
            val params = JsonObject()

            params.addProperty("app_key", AppUtils.apiKey)
            params.addProperty("tips_id", tips_id)

            Log.e("jsob", "    1    " + tips_id)

            // Retrofit runs the call in the background and delivers the callbacks on the Android
            // main thread, so the views can be updated directly inside them.
            AppUtils.service.apiviewtipsdetails(params).enqueue(object: Callback<JsonObject> {
                @SuppressLint("SetJavaScriptEnabled", "SetTextI18n")
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    val success = response.isSuccessful
                    if (success) {
                        // The !! throws if a successful response has no body; the Gson tree is
                        // turned into a string and parsed again with org.json.
                        val jsonString = response.body()!!.toString()

                        val jsonobject = JSONObject(jsonString)

                        // here pDialog is a progress dialog
                       pDialog.dismiss()

                        if (jsonobject.getString("status") == "true") {

                            // Every entry writes to the same views, so with several entries the
                            // last one wins; with an empty array the views keep their layout
                            // content.
                            val tipsDetails: JSONArray = jsonobject.getJSONArray("tipsDetails")
                            val tipsDetailslength = tipsDetails.length()
                            for (i in 0 until tipsDetailslength) {
                                val jsonObject = tipsDetails.getJSONObject(i)

                                tvtitle.text = jsonObject.getString("title")
                                // The category label shows the title field too, not a separate
                                // category field.
                                categoryname.text = jsonObject.getString("title")
                                time.text = jsonObject.getString("insert_date")

                                // The description is rendered as HTML in the WebView, with no base
                                // URL and no history URL.
                                tvexamifno.loadDataWithBaseURL(null, jsonObject.getString("description"), "text/html",  // load the html description
                                    "utf-8", null)

                                // DiskCacheStrategy.ALL keeps both the source image and the
                                // transformed image in Glide's disk cache.
                                Glide.with(bannerimage).load(jsonObject.getString("banner_image"))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(bannerimage)

                                }
                            } else {
                                Snackbar.make(mainrelay, jsonobject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                            }
                    } else {
                       pDialog.dismiss()
                        // Status 500 gets its own message; every other non-success code gets the
                        // generic one.
                        if (response.code() == 500) {
                            Toast.makeText(this@Showdatafake, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@Showdatafake, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                // Called for transport errors such as no connection or a timeout; the Toast shows
                // the throwable's message, which may be null.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                   pDialog.dismiss()
                    Toast.makeText(this@Showdatafake, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()   // no internet connection message
        }
    }
}
