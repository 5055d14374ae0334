/*
 * Fetches notices from the server, lists them in a vertical RecyclerView, and offers a button that
 * opens a WhatsApp chat with a number from the same response. onCreate finds the views, creates
 * the progress dialog and reads the stored user id, then starts apigetnotice. A successful
 * response fills noticeModel and mobile_no, and the WhatsApp button later reads mobile_no. Errors
 * are shown as toasts or as snackbars on mainrelay.
 */
package com.e.dreamstarline2

import android.app.ProgressDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e.bitcoin.Utitly.Progressbar
import com.e.dreamstarline2.Adapter.NoticeAdapter
import com.e.dreamstarline2.Model.NoticeModel
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.krys.kotlinamritlife.NetworkCall.AppUtils
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Notice : BaseActivity() {

    lateinit var pDialog: ProgressDialog

    lateinit var imgback:ImageView
    var userid: String? = ""
    lateinit var mainrelay: RelativeLayout
    lateinit var rvfundhistory:RecyclerView
    var notice_msg: String?    = ""
    var notice_title: String? = ""
    var notice_date: String? = ""
    var insert_date: String? = ""
    /**
     * Starts empty and is set only when the notice response has status "true", so until then the
     * WhatsApp button works with an empty number.
     */
    var mobile_no: String? = ""
    /**
     * Each notice from a successful response is appended here and the list is handed to the
     * adapter; nothing in this class clears it.
     */
    val noticeModel = ArrayList<NoticeModel>()
    lateinit var fabwhatapp:FloatingActionButton
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice)
        imgback = findViewById(R.id.imgback)
        fabwhatapp = findViewById(R.id.fabwhatapp)
        imgback.setOnClickListener {
            onBackPressed()
        }

        mainrelay = findViewById(R.id.mainrelay)
        // The dialog is created here and hidden at once so that it exists before apigetnotice
        // shows it.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        rvfundhistory = findViewById(R.id.rvfundhistory)
        rvfundhistory.setHasFixedSize(true)
        rvfundhistory.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val prf = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = prf.getString("user_id", null)

        apigetnotice()

        fabwhatapp.setOnClickListener {
            // Any exception, such as WhatsApp not being installed, ends in a short message.
            try {
                // Spaces and the plus sign are removed, so "+1 555 0100" becomes "15550100".
                mobile_no = mobile_no!!.replace(" ", "").replace("+", "")
                val intent =
                    Intent(Intent.ACTION_MAIN)
                intent.component = ComponentName("com.whatsapp", "com.whatsapp.Conversation")
                // The WhatsApp chat id is the digits followed by the WhatsApp user domain.
                intent.putExtra("jid", PhoneNumberUtils.stripSeparators(mobile_no) + "@s.whatsapp.net") //phone number without "+" prefix
                intent.setPackage("com.whatsapp")
                startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(this, "Could not open WhatsApp", Toast.LENGTH_SHORT).show()
            }


        }
    }

    fun apigetnotice() {
        // Without a network connection no request is sent, and only a snackbar is shown.
        if (AppUtils.isNetworkAvalilable(this))
        {

            pDialog.show()
            val `object` = JsonObject()
            // The request body carries just the app key.
            `object`.addProperty("app_key", AppUtils.apiKey)

            AppUtils.getService().apigetnotice(`object`).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    // Every path below dismisses the progress dialog, whatever the outcome.
                    if (response.isSuccessful.not()) {

                        pDialog.dismiss()
                        // Code 500 gets its own message, and every other unsuccessful code gets
                        // the generic one.
                        if (response.code() ==500){
                            Toast.makeText(
                                this@Notice,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        else {
                            Toast.makeText(
                                this@Notice,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    else
                    {
                        // The Gson body is turned into text and parsed again with org.json; the !!
                        // throws if the body is null.
                        val myResponse = JSONObject(response.body()!!.toString())
                        // The status field is compared as the text "true", not as a boolean.
                        if (myResponse.getString("status") == "true") {
                            pDialog.dismiss()
                            val jr_notices = myResponse.getJSONArray("notices")
                            mobile_no = myResponse.getString("mobile_no")
                            for (i in 0 until jr_notices.length()) {
                                val jo_notice = jr_notices.getJSONObject(i)
                                // The four fields are passed in the order title, message, notice
                                // date, insert date.
                                noticeModel.add(
                                    NoticeModel(
                                        jo_notice.getString("notice_title"),
                                        jo_notice.getString("notice_msg"),
                                        jo_notice.getString("notice_date"),
                                        jo_notice.getString("insert_date")
                                    )
                                )
                            }
                            // A new adapter is attached only after every notice has been added,
                            // and its click listener only logs the tapped title.
                            val adapter = NoticeAdapter(this@Notice, noticeModel)
                            rvfundhistory.adapter = adapter
                            adapter.setItemClickListener(object : NoticeAdapter.ItemClickListener {
                                override fun onItemClick(view: View, noticeTitle: String) {
                                    Log.e("categoryId  ", "screen  1     $noticeTitle")

                                }

                            })

                        } else {
                            pDialog.dismiss()

                            // When the status is not "true", the server's own msg text is shown.
                            Snackbar.make(mainrelay, myResponse.getString("msg"), Snackbar.LENGTH_SHORT).show()

                        }

                    }

                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    // A transport failure, such as a timeout, shows the throwable's message.
                    Toast.makeText(this@Notice, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        }
        else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }

    }
}
