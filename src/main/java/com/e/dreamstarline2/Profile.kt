/*
 * An Android screen that loads the signed-in user's profile (name, email, mobile, wallet balance)
 * from a remote service and lets the user change the name and email and send them back. onCreate
 * binds the views, locks the fields, reads user_id from the "MyPrf" preferences and then calls
 * apigetprofile. The edit control unlocks name and email, and the submit button validates input
 * before calling apiprofileupdate. Both network methods post a JSON body holding the app key and
 * userid through Retrofit, and every callback path dismisses the shared progress dialog before
 * reporting by Snackbar or Toast.
 */
package com.e.dreamstarline2

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import com.e.bitcoin.Utitly.Progressbar
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.krys.kotlinamritlife.NetworkCall.AppUtils
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Profile :BaseActivity()
{
    lateinit var btnnext : AppCompatButton
    lateinit var imgback : ImageView
    lateinit var tvname : TextView
    lateinit var tvwallet : TextView
    lateinit var edit : TextView
    lateinit var pDialog : ProgressDialog
    lateinit var mainrelay : RelativeLayout
    var userid : String? =""
    var wallet_balance: String? = ""
    var user_name: String? = ""
    var email: String? = ""
    var mobile: String? = ""
    lateinit var edtphone1: EditText
    lateinit var edtemail: EditText
    private val EMAIL_ADDRESS_PATTERN: Pattern = Pattern.compile(
        ("[A-Z0-9a-z._%+-]+@[" + "A-Za-z0-9.-]+\\.[A-Za-z]{2,6}")
    )
    /**
     * Set on each submit click before isValidEmail reads it, so it is never read uninitialised.
     */
    lateinit var emailv: String
    lateinit var edtname : EditText

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        imgback = findViewById(R.id.imgback)
        edtphone1 = findViewById(R.id.edtphone1)
        edtemail = findViewById(R.id.edtemail)
        edtname = findViewById(R.id.edtname)
        tvwallet = findViewById(R.id.tvwallet)
        tvname = findViewById(R.id.tvname)
        btnnext = findViewById(R.id.btnnext)
        edit = findViewById(R.id.edit)

        // The fields start read-only and only the edit control unlocks them.
        edtname.setEnabled(false);
        edtemail.setEnabled(false);
        edtphone1.setEnabled(false);

        imgback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?)
            {
                onBackPressed()
            }
        })
        mainrelay = findViewById(R.id.mainrelay)
        // The dialog is created and hidden right away. Each network method shows it, and each of
        // their outcomes dismisses it.
        pDialog = Progressbar.progressDialog(this@Profile)
        pDialog.dismiss()

        val preferences =getSharedPreferences("MyPrf", MODE_PRIVATE)
        // This is null when no user_id was stored, and it is sent as is in both request bodies.
        userid = preferences.getString("user_id", null)

        edtname.requestFocus();
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT leaves it to the system whether the keyboard actually appears.
        imm?.showSoftInput(edtname, InputMethodManager.SHOW_IMPLICIT)

        btnnext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?)
            {
                hideKeyboard();
                // This trim drops every character with a code at or below a space, control
                // characters included. The result is only used for the pattern check.
                emailv = edtemail.getText().toString().trim({ it <= ' ' })

                // Checks run in order and the first failure shows its message and stops. Lengths
                // use untrimmed text, so "ab " counts as 3 characters and passes.
                if (edtname.getText().length == 0)
                {
                    Snackbar.make(mainrelay, "Please enter your name", Snackbar.LENGTH_SHORT).show()
                }
                else if (edtname.length() < 3)
                {
                    Snackbar.make(mainrelay, "Name must be of atleast 3 characters length", Snackbar.LENGTH_SHORT).show()
                }
                else if (edtemail.getText().length == 0)
                {
                    Snackbar.make(mainrelay, "Please enter your email", Snackbar.LENGTH_SHORT).show()
                }
                else if (!isValidEmail(emailv)) {
                    Snackbar.make(mainrelay, "Please enter a valid email address", Snackbar.LENGTH_SHORT).show()

                }
                else if (edtphone1.getText().length == 0)
                {
                    Snackbar.make(mainrelay, R.string.errorPhone, Snackbar.LENGTH_SHORT).show()
                }
                else if (edtphone1.getText().length < 10)
                {
                    Snackbar.make(mainrelay, R.string.errorPhoneLength, Snackbar.LENGTH_SHORT).show()
                }
                else
                {
                    apiprofileupdate()
                }
            }
        })

        edit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?)
            {
                // Edit mode unlocks name and email only. A successful update hides the button and
                // locks the fields again.
                btnnext.visibility = View.VISIBLE
                edtname.setEnabled(true);
                edtemail.setEnabled(true);
                edtphone1.setEnabled(false);
            }
        })
        // Called last, so the views, the dialog and userid are all ready when callbacks arrive.
        apigetprofile()
    }
    /**
     * matches() requires the whole string to fit the pattern, not just a substring.
     */
    fun isValidEmail(email: String): Boolean {
        val matcher = EMAIL_ADDRESS_PATTERN.matcher(email)
        return matcher.matches()
    }

    private fun hideKeyboard()
    {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view = currentFocus
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null)
        {
            view = View(this)
        }
        // A fresh View with no window has a null token, in which case the call hides nothing.
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
    /**
     * Fetches the profile for userid when a network is available, and on a "true" status fills
     * both the editable fields and the header labels.
     */
    fun  apigetprofile()
    {
        if (AppUtils.isNetworkAvalilable(this@Profile) == true)
        {
            pDialog.show()

            val params = JsonObject()
            params!!.addProperty("app_key", AppUtils.getApiKey())
            params!!.addProperty("user_id", userid)
            AppUtils.getService().apigetprofile(params)
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>)
                    {
                        // isSuccessful covers HTTP 2xx only. The body is then assumed non-null and
                        // re-parsed from its text into org.json types.
                        if (response.isSuccessful())
                        {
                            val jsonObject = JSONObject(response.body()!!.toString())
                            val status = jsonObject.getString("status")

                            // Android's JSONObject.getString converts non-string values, so a
                            // boolean true in "status" also equals "true".
                            if (status.equals("true"))
                            {
                                pDialog.dismiss()
                                val jsonArray: JSONArray = jsonObject.getJSONArray("profile")

                                // Each entry overwrites the fields and views, so with several
                                // entries the last one shows. An empty array leaves the views
                                // unchanged.
                                for (i in 0 until jsonArray.length())
                                {
                                    val profileEntry: JSONObject = jsonArray.getJSONObject(i)
                                    user_name = profileEntry.getString("user_name")
                                    email = profileEntry.getString("email")
                                    mobile = profileEntry.getString("mobile")
                                    wallet_balance = profileEntry.getString("wallet_balance")

                                    edtname.setText(user_name)
                                    edtemail.setText(email)
                                    edtphone1.setText(mobile)
                                    tvname.setText(user_name)
                                    tvwallet.setText(wallet_balance)
                                }

                            }
                            else
                            {
                                pDialog.dismiss()
                                // On a non-true status the server's "msg" text is shown as is.
                                val msg = jsonObject.getString("msg")
                                Snackbar.make(mainrelay, msg, Snackbar.LENGTH_SHORT).show()
                            }
                        }
                        else
                        {
                            pDialog.dismiss()
                            // A code of 500 gets its own message, and every other non-2xx code
                            // gets the general one.
                            if(response.code()==500)
                            {
                                Toast.makeText(this@Profile, "Internal server error", Toast.LENGTH_SHORT).show()
                            }
                            else
                            {
                                Toast.makeText(this@Profile, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }

                    // Reached on connection or conversion errors. The throwable's message can be
                    // null.
                    override fun onFailure(call: Call<JsonObject>, t: Throwable)
                    {
                        pDialog.dismiss()
                        Toast.makeText(this@Profile, t.message, Toast.LENGTH_SHORT).show()
                    }
                })
        }
        else
        {
            // The dialog was never shown on this path, so dismissing it only keeps the state
            // consistent.
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Sends trimmed name and email for userid. Mobile is not part of the body.
     */
    fun apiprofileupdate()
    {
        if (AppUtils.isNetworkAvalilable(this@Profile) == true)
        {
            pDialog.show()
            val params = JsonObject()
            params!!.addProperty("app_key", AppUtils.getApiKey())
            params!!.addProperty("user_id", userid)
            params!!.addProperty("user_name", edtname.getText().toString().trim())
            params!!.addProperty("email", edtemail.getText().toString().trim())

            AppUtils.getService().apiprofileupdate(params)
            .enqueue(object : Callback<JsonObject>
            {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>)
                {
                    if (response.isSuccessful())
                    {
                        val jsonObject = JSONObject(response.body()!!.toString())
                        val status = jsonObject.getString("status")

                        if (status.equals("true"))
                        {
                            pDialog.dismiss()

                            // The trimmed name is stored under "user_name" in the same "MyPrf"
                            // file that holds user_id.
                            val pref = getSharedPreferences("MyPrf", MODE_PRIVATE)
                            val editor = pref.edit()
                            editor.putString("user_name", edtname.getText().toString().trim())
                            editor.apply()
                            editor.commit()

                            val msg = jsonObject.getString("msg")
                            Snackbar.make(mainrelay, msg, Snackbar.LENGTH_SHORT).show()

                            // These steps return the screen to the read-only state set up in
                            // onCreate.
                            btnnext.visibility = View.GONE
                            edtname.setEnabled(false);
                            edtemail.setEnabled(false);
                            edtphone1.setEnabled(false);
                        }
                        else
                        {
                            pDialog.dismiss()
                            val msg = jsonObject.getString("msg")
                            Snackbar.make(mainrelay, msg, Snackbar.LENGTH_SHORT).show()
                        }
                    }
                    else
                    {
                        pDialog.dismiss()
                        // Error handling mirrors apigetprofile: 500 gets its own toast, and any
                        // other failing code gets the general one.
                        if(response.code()==500)
                        {
                            Toast.makeText(this@Profile, "Internal server error", Toast.LENGTH_SHORT).show()
                        }
                        else
                        {
                            Toast.makeText(this@Profile, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable)
                {
                    // Dismisses first so the dialog never outlives a failed call.
                    pDialog.dismiss()
                    Toast.makeText(this@Profile, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        }
        else
        {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
