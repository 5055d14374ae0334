/*
 * Shows the support contact screen. It reads the signed-in user's id from the "MyPrf" shared
 * preferences, posts it with the app key to the contact-details endpoint, and fills the phone,
 * WhatsApp, email and social fields from the reply. onCreate binds the views and registers tap
 * handlers that read those fields only when tapped. A handler therefore acts on whatever the
 * response has stored by then, or on the initial empty strings if the response has not arrived.
 * apigetcontactdetails runs last in onCreate, after pDialog exists, because it shows and dismisses
 * that dialog. Phone rows go through callsend and email rows through emailsend, while the WhatsApp
 * row and social icons build their intents inline.
 */
package com.e.dreamstarline2

import android.Manifest
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat

import com.e.bitcoin.Utitly.Progressbar
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.krys.kotlinamritlife.NetworkCall.AppUtils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Contactus : BaseActivity() {
    lateinit var mainrelay: LinearLayout
    lateinit var tvmobile: TextView
    lateinit var tvmobile2: TextView
    lateinit var tvwhatappnuber: TextView
    lateinit var tvemail: TextView
    lateinit var tvemail2: TextView
    lateinit var pDialog: ProgressDialog
    lateinit var imgyoutube: ImageView
    lateinit var imginstagram: ImageView
    lateinit var imgfacebook: ImageView
    lateinit var imgtwitter: ImageView
    lateinit var imggoogleplus: ImageView
    /**
     * These four are filled from the "MyPrf" preferences in onCreate, and a missing key leaves its
     * field null. Only userid is sent to the server.
     */
    var userid: String? = ""
    var mobile: String? = ""
    var email: String? = ""
    var username: String? = ""
    /**
     * These contact fields start empty and are replaced only when the server reports status
     * "true". The tap handlers read them at tap time, so a tap before that uses the empty string,
     * which passes the !! checks because it is not null.
     */
    var mobile_1: String? = ""
    var mobile_2: String? = ""
    var whatsapp_no: String? = ""
    var email_1: String? = ""
    var email_2: String? = ""
    var facebook: String? = ""
    var twitter: String? = ""
    var youtube: String? = ""
    var google_plus: String? = ""
    var instagram: String? = ""
    var address: String? = ""
    lateinit var imgback: ImageView
    lateinit var rlmobile1: RelativeLayout
    lateinit var rlmobile2: RelativeLayout
    lateinit var rlwhatapp: RelativeLayout
    lateinit var rlemail1: RelativeLayout
    lateinit var rlemail2: RelativeLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contactus)
        mainrelay = findViewById<LinearLayout>(R.id.mainrelay)
        tvmobile = findViewById<TextView>(R.id.tvmobile)
        tvmobile2 = findViewById<TextView>(R.id.tvmobile2)
        tvwhatappnuber = findViewById<TextView>(R.id.tvwhatappnuber)
        tvemail = findViewById<TextView>(R.id.tvemail)
        tvemail2 = findViewById<TextView>(R.id.tvemail2)
        rlmobile1 = findViewById<RelativeLayout>(R.id.rlmobile1)
        rlmobile2 = findViewById<RelativeLayout>(R.id.rlmobile)
        rlwhatapp = findViewById<RelativeLayout>(R.id.rlwhatapp)
        rlemail1 = findViewById<RelativeLayout>(R.id.rlemail1)
        rlemail2 = findViewById<RelativeLayout>(R.id.rlemail)
        imgyoutube = findViewById<ImageView>(R.id.imgyoutube)
        imginstagram = findViewById<ImageView>(R.id.imginstagram)
        imgfacebook = findViewById<ImageView>(R.id.imgfacebook)
        imgtwitter = findViewById<ImageView>(R.id.imgtwitter)
        imggoogleplus = findViewById<ImageView>(R.id.imggoogleplus)
        imgback = findViewById<ImageView>(R.id.imgback)
        imgback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })
        // The dialog is created here so apigetcontactdetails can show it. It is dismissed straight
        // away and stays hidden until that request starts.
        pDialog = Progressbar.progressDialog(this@Contactus)
        pDialog.dismiss()

        val sh = getSharedPreferences("MyPrf", MODE_PRIVATE)
        userid = sh.getString("user_id", null)
        username = sh.getString("user_name", null)
        mobile = sh.getString("mobile", null)
        email = sh.getString("email", null)

        // Each social icon opens its stored link with ACTION_VIEW. The handler reads the field
        // when tapped, so it uses the link the server returned. Icons whose link is empty are
        // hidden once a successful response is handled.
        imgyoutube.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val browserIntent1 = Intent(Intent.ACTION_VIEW)
                browserIntent1.data = Uri.parse(youtube)
                startActivity(browserIntent1)


            }
        })

        imginstagram.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val browserIntent1 = Intent(Intent.ACTION_VIEW)
                browserIntent1.data = Uri.parse(instagram)
                startActivity(browserIntent1)


            }
        })
        imgtwitter.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val browserIntent1 = Intent(Intent.ACTION_VIEW)
                browserIntent1.data = Uri.parse(twitter)
                startActivity(browserIntent1)


            }
        })
        imgfacebook.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the Facebook link through Chrome
                var uri = Uri.parse("googlechrome://navigate?url=" + facebook)
                var i = Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);

            }
        })

        imggoogleplus.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val browserIntent1 = Intent(Intent.ACTION_VIEW)
                browserIntent1.data = Uri.parse(google_plus)
                startActivity(browserIntent1)


            }
        })
        // The numbers are passed exactly as the server sent them; callsend only prefixes "tel:".
        rlmobile1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                callsend(mobile_1!!)
            }
        })
        rlmobile2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                callsend(mobile_2!!)
            }
        })
        rlwhatapp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Any failure here, such as WhatsApp not being installed, is caught and dropped
                // silently, so the tap then does nothing.
                try {
                    whatsapp_no = whatsapp_no!!.replace(" ", "").replace("+", "")
                    // Opens a WhatsApp chat with the number directly
                    val intent = Intent(Intent.ACTION_MAIN)
                    intent.component = ComponentName(
                        "com.whatsapp",
                        "com.whatsapp.Conversation"
                    )
                    intent.putExtra(
                        "jid",
                        PhoneNumberUtils.stripSeparators(whatsapp_no) + "@s.whatsapp.net"
                    )
                    intent.setPackage("com.whatsapp")
                    startActivity(intent)
                } catch (e: Exception) {

                }
            }

        })
        // The email rows hand their address to emailsend, which opens a chooser rather than a
        // fixed app.
        rlemail1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                emailsend(email_1!!)
            }

        })
        rlemail2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                emailsend(email_2!!)
            }

        })
        // Runs after every view and pDialog are assigned, because the request reads userid and its
        // callback writes into these views.
        apigetcontactdetails()
    }

    /**
     * Places a direct call with ACTION_CALL, which needs the CALL_PHONE permission at run time
     * rather than only in the manifest.
     */
    fun callsend(mobilesend: String) {
        val callIntent = Intent(Intent.ACTION_CALL)
        callIntent.data = Uri.parse("tel:" + mobilesend)
        callIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // If CALL_PHONE is not granted, it is asked for (as on Home) and the next tap calls.
        if (ActivityCompat.checkSelfPermission(
                this@Contactus,
                Manifest.permission.CALL_PHONE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this@Contactus, arrayOf(Manifest.permission.CALL_PHONE), 101)
            return
        }
        startActivity(callIntent)

    }

    /**
     * Builds a send intent with the address in EXTRA_EMAIL, which takes an array, plus a fixed
     * subject and body. The "message/rfc822" type narrows the chooser to apps that handle mail.
     */
    fun emailsend(emailsend: String) {
        val i = Intent(Intent.ACTION_SEND)
        i.setType("message/rfc822")
        i.putExtra(Intent.EXTRA_EMAIL, arrayOf(emailsend))
        i.putExtra(Intent.EXTRA_SUBJECT, "Dream star line")
        i.putExtra(Intent.EXTRA_TEXT, "Enter you message here")
        // If no app can take the intent, ActivityNotFoundException is caught and a toast shows
        // instead of the chooser.
        try {
            startActivity(Intent.createChooser(i, "Send mail..."))
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(
                this@Contactus,
                "There are no email clients installed.", Toast.LENGTH_SHORT
            ).show()
        }
    }

    fun apigetcontactdetails() {
        // The request is sent only when AppUtils reports a network; otherwise the else branch
        // shows the no-internet snackbar and no call is made.
        if (AppUtils.isNetworkAvalilable(this@Contactus) == true) {
            pDialog.show()
            var internalObject = JsonObject()

            internalObject.addProperty("app_key", AppUtils.getApiKey())
            internalObject.addProperty("user_id", userid)

            // The app key is left out of the log
            val loggedObject = internalObject.deepCopy()
            loggedObject.remove("app_key")
            Log.e("internalObject", "res     " + loggedObject)
            // enqueue runs the call asynchronously. Retrofit delivers onResponse and onFailure on
            // the main thread on Android, so both callbacks can update views directly.
            AppUtils.getService().apigetcontactdetails(internalObject)
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject>,
                        response: Response<JsonObject>
                    ) {
                        if (response.isSuccessful) {
                            // The Gson body is turned back into text and reparsed as an org.json
                            // object. getString then throws if any of the keys read below is
                            // absent.
                            var json_string = response.body()!!.toString()
                            var jsonObject = JSONObject(json_string)
                            // getString also turns a boolean true into "true", so the status
                            // matches whether the server sends it as a boolean or as a string.
                            if (jsonObject.getString("status").equals("true")) {
                                pDialog.dismiss()
                                mobile_1=jsonObject.getString("mobile_1")
                                mobile_2=jsonObject.getString("mobile_2")
                                whatsapp_no=jsonObject.getString("whatsapp_no")
                                email_1=jsonObject.getString("email_1")
                                email_2=jsonObject.getString("email_2")
                                facebook=jsonObject.getString("facebook")
                                twitter=jsonObject.getString("twitter")
                                youtube=jsonObject.getString("youtube")
                                google_plus=jsonObject.getString("google_plus")
                                instagram=jsonObject.getString("instagram")
                                // Only the five social icons, the second phone row and the second
                                // email row are hidden for an empty value. The first phone,
                                // WhatsApp and first email rows keep their layout visibility. GONE
                                // also removes the view from layout, so the remaining rows close
                                // up.
                                if ((facebook)==""){
                                    imgfacebook.visibility= View.GONE
                                }else{
                                    imgfacebook.visibility= View.VISIBLE
                                }
                                if ((instagram)==""){
                                    imginstagram.visibility= View.GONE
                                }else{
                                    imginstagram.visibility= View.VISIBLE
                                }
                                if ((twitter)==""){
                                    imgtwitter.visibility= View.GONE
                                }else{
                                    imgtwitter.visibility= View.VISIBLE
                                }
                                if ((youtube)==""){
                                    imgyoutube.visibility= View.GONE
                                }else{
                                    imgyoutube.visibility= View.VISIBLE
                                }
                                if ((google_plus)==""){
                                    imggoogleplus.visibility= View.GONE
                                }else{
                                    imggoogleplus.visibility= View.VISIBLE
                                }

                                if ((mobile_2)==""){
                                    rlmobile2.visibility= View.GONE
                                }else{
                                    rlmobile2.visibility= View.VISIBLE
                                }
                                if ((email_2)==""){
                                    rlemail2.visibility= View.GONE
                                }else{
                                    rlemail2.visibility= View.VISIBLE
                                }
                                // Texts are set after the visibility checks, and hidden rows still
                                // receive their empty value.
                                tvmobile.setText(mobile_1)
                                tvmobile2.setText(mobile_2)
                                tvwhatappnuber.setText(whatsapp_no)
                                tvemail.setText(email_1)
                                tvemail2.setText(email_2)
                            } else {
                                // A status other than "true" leaves every contact field unchanged
                                // and shows the server's msg, which must be present or getString
                                // throws.
                                pDialog.dismiss()
                                Snackbar.make(
                                    mainrelay,
                                    jsonObject.getString("msg"),
                                    Snackbar.LENGTH_SHORT
                                )
                                    .show()
                            }
                        } else {
                            // For a non-2xx reply, pDialog is dismissed first. A 500 then gets its
                            // own message and any other code gets a general one.
                            pDialog.dismiss()
                            if (response.code() == 500) {
                                Toast.makeText(
                                    this@Contactus,
                                    "Internal server error",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else
                                Toast.makeText(
                                    this@Contactus,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                ).show()


                        }
                    }

                    // Network and conversion failures arrive here, and the toast shows the
                    // throwable's message.
                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        pDialog.dismiss()
                        Toast.makeText(this@Contactus, t.message, Toast.LENGTH_SHORT)
                            .show()
                    }
                })
        } else {
            // pDialog was never shown on this path, so this dismiss has no visible effect.
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }

    }
}
