/*
 * Lets the user pick a bid type for one game and checks the game's status on the server before
 * opening the bid screen. onCreate reads the game title and id and ties each type button to a type
 * code. apicheckgamestatus posts the game id and, on success, passes the type, title, game id and
 * returned status to gamebiddisawar. The progress dialog is shown for the request and dismissed on
 * every outcome.
 */
package com.e.dreamstarline2

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.e.bitcoin.Utitly.Progressbar
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.krys.kotlinamritlife.NetworkCall.AppUtils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class disawargames : AppCompatActivity() {
    lateinit var tvsinglepana: ImageView
    lateinit var tvdoublepana: ImageView
    lateinit var tvsingle: ImageView
    var gametitle: String? = ""
    var gameid: String? = ""
    private lateinit var imgback: ImageView
    lateinit var mainrelay: RelativeLayout

    lateinit var pDialog: ProgressDialog
    lateinit var tvtriplepana: ImageView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disawargames)

        //        progress dialog
            pDialog = Progressbar.progressDialog(this)
            pDialog.dismiss()

        imgback=findViewById(R.id.imgback)
        tvsingle=findViewById(R.id.tvsingle)
        tvsinglepana=findViewById(R.id.tvsinglepana)
        tvdoublepana=findViewById(R.id.tvdoublepana)
        mainrelay=findViewById(R.id.mainrelaydisawargames)
        // The click handlers below assert both values are non-null with !!, so opening this screen
        // without these extras makes a tap throw.
        gametitle=intent.getStringExtra("title")
        gameid=intent.getStringExtra("id")

        imgback.setOnClickListener {
            onBackPressed()
        }
        // Each button passes a fixed type code: single 1, single pana 3, double pana 4. None of
        // these is 2 or 7, so they all take the unconditional branch in the response handler.
        tvsingle.setOnClickListener {
            apicheckgamestatus(gameid!!, gametitle!!, "1")
        }

        tvsinglepana.setOnClickListener {
            apicheckgamestatus(gameid!!, gametitle!!, "3")
        }
        tvdoublepana.setOnClickListener {
            apicheckgamestatus(gameid!!, gametitle!!, "4")
        }

    }

    /**
     * iconid is the game id sent to the server, title is forwarded unchanged, and id is the bid
     * type code that decides whether the status gates navigation.
     */
    fun apicheckgamestatus(iconid: String, title: String, id: String){
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.apiKey)
            jsonObject.addProperty("game_id", iconid)

            AppUtils.service.apicheckdiswargamestatus(
                jsonObject
            ).enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    if (response.isSuccessful) {
                        // body()!! requires a body on a successful response. The Gson tree is
                        // turned to text and reparsed as org.json so getString can read
                        // game_status, which throws if that key is absent.
                        val sData: String = response.body()!!.toString()
                        val jsonResponse = JSONObject(sData)


                        pDialog.dismiss()
                        // Jodi (2) and half sangam (7) bids are only allowed while the game status is "1"
                        if (id=="2" || id=="7"){
                            if (jsonResponse.getString("game_status")=="1")
                            {
                                pDialog.dismiss()
                                val intent = Intent(this@disawargames, gamebiddisawar::class.java)
                                intent.putExtra("id", id)
                                intent.putExtra("title", title)
                                intent.putExtra("gameid", iconid)
                                intent.putExtra("game_status",jsonResponse.getString("game_status"))
                                startActivity(intent)
                                overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                            }else{
                                // Example: type 2 with game_status "0" shows the Jodi message
                                // here, while type 7 with the same status shows the Half Sangam
                                // one.
                                if (id=="2"){
                                    Snackbar.make(mainrelay, "Open session is completed. You can't place bid on Jodi Digit", Snackbar.LENGTH_SHORT).show()
                                }else{
                                    Snackbar.make(mainrelay, "Open session is completed. You can't place bid on Half Sangam", Snackbar.LENGTH_SHORT).show()
                                }
                                pDialog.dismiss()
                            }
                        }else{
                            // Every other type code, such as 3, opens the bid screen whatever
                            // game_status holds; the status still travels as an extra.
                            pDialog.dismiss()
                            val intent = Intent(this@disawargames, gamebiddisawar::class.java)
                            intent.putExtra("id", id)
                            intent.putExtra("title", title)
                            intent.putExtra("gameid", iconid)
                            intent.putExtra("game_status",jsonResponse.getString("game_status"))
                            startActivity(intent)
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                        }
                    } else {
                        pDialog.dismiss()
                        // A non-2xx reply lands here. Only code 500 gets its own message; any
                        // other code, such as 404, gets the generic one.
                        if (response.code() == 500) {
                            Toast.makeText(this@disawargames, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@disawargames,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                // Called when no response arrives at all, such as on a timeout; the throwable's
                // message is shown as is.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@disawargames, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // The network check runs before any request is built, so an offline tap never reaches
            // the server and only the snackbar appears.
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }

    }
}
