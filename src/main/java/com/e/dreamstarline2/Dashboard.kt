/*
 * Shows ten bid-type icons for one game and, on each tap, asks the server for the game's status
 * before opening DashboradForm. The game title and id come from the launching intent. Each icon
 * passes a fixed type code from "1" to "10" to apicheckgamestatus. That method posts app_key and
 * game_id, shows the shared progress dialog while it waits, and then routes on the response.
 * onCreate must bind the views and create pDialog before any tap, because the click handlers and
 * network callbacks use them.
 */
package com.e.dreamstarline2

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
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

class Dashboard : BaseActivity() {

    lateinit var imgback: ImageView
    lateinit var tvtitle: TextView
    /**
     * One dialog is shared by every request; it is shown when a request starts and dismissed on
     * each outcome path.
     */
    lateinit var pDialog: ProgressDialog
    /**
     * Filled from the "title" extra in onCreate; it becomes null if that extra is absent.
     */
    var gametitle: String? = ""
    /**
     * Filled from the "id" extra in onCreate and sent to the server as game_id.
     */
    var gameid: String? = ""
    /**
     * Root layout that anchors every snackbar on this screen.
     */
    lateinit var mainrelay: RelativeLayout
    lateinit var tvsingle:ImageView
    lateinit var tvjodidigit:ImageView
    lateinit var tvsinglepana:ImageView
    lateinit var tvdoublepana:ImageView
    lateinit var tvtriplepana:ImageView
    lateinit var tvhalfsangam:ImageView
    lateinit var tvfullsangam:ImageView
    lateinit var tvspmotor:ImageView
    lateinit var tvdpmotor:ImageView
    lateinit var tvspdptpmotor:ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        imgback = findViewById(R.id.imgback)
        tvtitle = findViewById(R.id.tvtitle)
        mainrelay = findViewById(R.id.mainrelay)
        tvsingle=findViewById(R.id.tvsingle)
        tvjodidigit=findViewById(R.id.tvjodidigit)
        tvsinglepana=findViewById(R.id.tvsinglepana)
        tvdoublepana=findViewById(R.id.tvdoublepana)
        tvtriplepana=findViewById(R.id.tvtriplepana)
        tvhalfsangam=findViewById(R.id.tvhalfsangam)
        tvfullsangam=findViewById(R.id.tvfullsangam)
        tvspmotor=findViewById(R.id.tvspmotor)
        tvdpmotor=findViewById(R.id.tvdpmotor)
        tvspdptpmotor=findViewById(R.id.tvspdptpmotor)
        // The dialog is dismissed at once; it is shown again only when apicheckgamestatus starts a
        // request.
        pDialog = Progressbar.progressDialog(this@Dashboard)
        pDialog.dismiss()

        imgback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        // A title extra of "X" shows as "X DASHBOARD".
        tvtitle.setText(intent.getStringExtra("title") + " DASHBOARD")
        gametitle = intent.getStringExtra("title")
        gameid = intent.getStringExtra("id")

        // Each icon sends its own fixed type code: single "1", jodi digit "2", single pana "3",
        // double pana "4", triple pana "5", half sangam "6", full sangam "7", sp motor "8", dp
        // motor "9", sp/dp/tp motor "10".
        tvsingle.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                apicheckgamestatus(gameid!!,gametitle!!,"1")

            }
        })

        tvjodidigit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                apicheckgamestatus(gameid!!,gametitle!!,"2")

            }
        })

        tvsinglepana.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                apicheckgamestatus(gameid!!,gametitle!!,"3")
            }
        })

        tvdoublepana.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                apicheckgamestatus(gameid!!,gametitle!!,"4")

            }
        })

        tvtriplepana.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                apicheckgamestatus(gameid!!,gametitle!!,"5")

            }
        })

        tvhalfsangam.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                apicheckgamestatus(gameid!!, gametitle!!, "6")

            }
        })

        tvfullsangam.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                apicheckgamestatus(gameid!!, gametitle!!, "7")
            }
        })

        tvspmotor.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                apicheckgamestatus(gameid!!, gametitle!!, "8")

            }
        })

        tvdpmotor.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                apicheckgamestatus(gameid!!, gametitle!!, "9")

            }
        })

        tvspdptpmotor.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                apicheckgamestatus(gameid!!, gametitle!!, "10")

            }
        })

    }

    /**
     * iconid is the game id and id is the bid type code. Results arrive asynchronously through the
     * enqueued callback, so this method returns before any screen change or message.
     */
    fun apicheckgamestatus(iconid:String,title:String,id:String) {
        // Without a network, no request is made and only the no-internet snackbar appears.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            var internalObject = JsonObject()
            // The request body looks like {"app_key": <key>, "game_id": iconid}.
            internalObject.addProperty("app_key", AppUtils.getApiKey())
            internalObject.addProperty("game_id", iconid)
            Log.e("internalObject", "" + internalObject)

            val retrofit = AppUtils.getService().apicheckgamestatus(internalObject)
            // Retrofit on Android delivers these callbacks on the main thread, so they can touch
            // views and start activities directly.
            retrofit.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        // The Gson body is turned into an org.json object so that getString can
                        // read game_status; getString requires that key in the body.
                        val strResponse = response.body()!!.toString()
                        val jsonResponse = JSONObject(strResponse)

                        pDialog.dismiss()
                        // Jodi digit, half sangam and full sangam are only open while the game status is "1"
                        if(id!="2" && id!="7" && id!="6") {
                            pDialog.dismiss()
                            val intent = Intent(this@Dashboard, DashboradForm::class.java)
                            intent.putExtra("id", id)
                            intent.putExtra("title", title)
                            intent.putExtra("gameid", iconid)
                            // The raw status string is passed on to the form along with the type
                            // code, title and game id.
                            intent.putExtra("game_status",jsonResponse.getString("game_status"))
                            startActivity(intent)
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                        }
                        else {
                            if (jsonResponse.getString("game_status") == "1") {
                                pDialog.dismiss()
                                val intent = Intent(this@Dashboard, DashboradForm::class.java)
                                intent.putExtra("id", id)
                                intent.putExtra("title", title)
                                intent.putExtra("gameid", iconid)
                                intent.putExtra("game_status",jsonResponse.getString("game_status"))
                                startActivity(intent)
                                overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                            }
                            else {
                                // Only codes "2", "6" and "7" reach this branch, so the final else
                                // handles full sangam ("7").
                                if (id == "2") {
                                    Snackbar.make(mainrelay, "Open session is completed. You can't place bid on Jodi Digit", Snackbar.LENGTH_SHORT)
                                        .show()
                                }
                                else if(id=="6")
                                {
                                    Snackbar.make(mainrelay, "Open session is completed. You can't place bid on Half Sangam", Snackbar.LENGTH_SHORT)
                                        .show()

                                }
                                else {
                                    Snackbar.make(mainrelay, "Open session is completed. You can't place bid on Full Sangam", Snackbar.LENGTH_SHORT)
                                        .show()
                                }

                                // The dialog is closed after the snackbar, so no branch leaves it
                                // visible.
                                pDialog.dismiss()
                            }
                        }

                    } else {
                        pDialog.dismiss()
                        // A 500 status gets its own message; any other non-success status gets the
                        // generic message.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@Dashboard,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@Dashboard,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // Transport-level failures, such as timeouts or unreachable hosts, land here, and
                // the throwable's message is shown as is.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Dashboard, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        }
        else
        {
            // This dismiss runs even though no request was started in this branch.
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()


        }

    }
}
