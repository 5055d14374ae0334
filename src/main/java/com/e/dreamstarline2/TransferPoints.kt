/*
 * Lets the signed-in user send points to another account, identified by a 10-digit mobile number.
 * Typing a full number starts a lookup request. Its reply sets checkuser and shows either the
 * recipient's name or the server's message under the field. The next button validates both inputs
 * and opens a confirmation dialog only when that lookup succeeded. Confirming sends the transfer
 * with the sender's user id and an optional note, then clears both fields. The sender's id and
 * mobile are read from the "MyPrf" preferences in onCreate, and both requests report results
 * through snackbars or toasts.
 */
package com.e.dreamstarline2

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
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
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TransferPoints : BaseActivity() {

/**
 * Shown only while the recipient lookup runs; the transfer request never shows it.
 */
lateinit var pDialog: ProgressDialog
    var userid: String? = ""
    var mobile: String? = ""
    lateinit var mainrelay: RelativeLayout
    lateinit var btnnext:AppCompatButton
    lateinit var imgback:ImageView
    lateinit var tvname:TextView
    lateinit var edtphone1:EditText
    lateinit var edtpoints:EditText
    /**
     * Filled by a successful lookup and reused as the recipient name in the confirmation dialog.
     */
    var user_name:String=""
    /**
     * 0 means no lookup has answered since the last edit, 1 means the recipient was found, and 2
     * means the server answered with a status other than "true".
     */
    var checkuser = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_points)

        imgback=findViewById(R.id.imgback)
        tvname=findViewById(R.id.tvname)
        edtphone1=findViewById(R.id.edtphone1)
        edtpoints=findViewById(R.id.edtpoints)
        btnnext=findViewById(R.id.btnnext)
        imgback.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }

        })
        mainrelay = findViewById(R.id.mainrelay)

        val getPrefs: SharedPreferences = getSharedPreferences(
            "MyPrf",
            Context.MODE_PRIVATE
        )

         // getString returns null when a key is absent; with mobile null, the own-account check in
         // the next button never matches.
         userid = getPrefs.getString("user_id", null)
        mobile = getPrefs.getString("mobile", null)

        // Dismissed straight away so the dialog stays hidden until a lookup calls show.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        edtphone1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // Any edit forgets the last lookup; a full 10-digit number is looked up again
                checkuser = 0
                // This counts raw characters, and the trimmed text is what gets sent. At 9
                // characters the name label is hidden; typing the 10th starts a request.
                if (editable.length==10){
                    apicheckuserfortransferamt(edtphone1.text.toString().trim())
                }else{
                    tvname.visibility=View.GONE
                }
            }

            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        edtphone1.requestFocus()
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edtphone1, InputMethodManager.SHOW_IMPLICIT)

        btnnext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                hideKeyboard()
                // The branches run in order and only the first failing check shows a message. An
                // 11-character number passes these checks, but no lookup ran for it, so checkuser
                // is 0 and it ends at "User Not Register".
                when {
                    edtphone1.text.length == 0 -> {
                        Snackbar.make(mainrelay, R.string.errorPhone, Snackbar.LENGTH_SHORT).show()
                    }
                    edtphone1.text.length < 10 -> {
                        Snackbar.make(mainrelay, R.string.errorPhoneLength, Snackbar.LENGTH_SHORT)
                            .show()
                    }
                    // Blocks a transfer to the sender's own number by comparing the trimmed input
                    // with the mobile stored in preferences.
                    edtphone1.text.toString().trim()==mobile->{
                        Snackbar.make(mainrelay, "You can't send point to your own account", Snackbar.LENGTH_SHORT).show()
                    }
                    edtpoints.text.length==0->{
                        Snackbar.make(mainrelay, "Enter points", Snackbar.LENGTH_SHORT).show()
                    }
                    (edtpoints.text.toString().trim().toLongOrNull() ?: 0)<100->{
                        Snackbar.make(mainrelay, "Minimum Points must be greater then 100", Snackbar.LENGTH_SHORT).show()
                    }

                    else -> {
                        // Both a failed lookup (2) and a lookup that has not answered since the
                        // last edit (0) end here with the same message.
                        if (checkuser==1){
                            confirmdailog(edtphone1.text.toString().trim(),edtpoints.text.toString().trim())
                        }else{
                            Snackbar.make(mainrelay, "User Not Register", Snackbar.LENGTH_SHORT).show()
                        }
                    }
                }

            }
        })
    }

    /**
     * Fills the dialog from the validated number, the points text and the user_name from the last
     * lookup. The parameter mobile hides the field of the same name, so inside this method it
     * means the recipient.
     */
    fun confirmdailog(mobile:String,amount:String) {
        val dialog = Dialog(this)
        val li = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = li.inflate(R.layout.dialogconfirm, null, false)
        
        // A transparent window leaves only the view's own drawable as the visible background.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        view.background=(resources.getDrawable(R.drawable.roundalert))
        dialog.setContentView(view)
        // These locals belong to the dialog's layout; this tvname hides the activity's field of
        // the same name.
        val tvname:TextView = dialog.findViewById(R.id.tvname)
        val btncancel:TextView = dialog.findViewById(R.id.btncancel)
        val btnconfirm:AppCompatButton = dialog.findViewById(R.id.btnconfirm)
        val tvamount:TextView = dialog.findViewById(R.id.tvamount)
        val tvmobile:TextView = dialog.findViewById(R.id.tvmobile)
        val edtnote:EditText = dialog.findViewById(R.id.edtnote)
        
        tvname.text="You are sending to $user_name"
        tvmobile.text=mobile
        tvamount.text="$amount Points"
        
        btncancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }

        })
        
        btnconfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The fields are cleared as soon as the request is queued, not when the server
                // replies. Clearing edtphone1 also fires the text watcher, which resets checkuser
                // to 0 and hides the name, so the next transfer needs a fresh lookup.
                dialog.dismiss()
                overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                apiusertransferwalletbalance(mobile, amount,edtnote.text.toString().trim())
                edtphone1.text.clear()
                edtpoints.text.clear()
            }

        })

        dialog.show()
    }

    private fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        val view = this.currentFocus
        // When nothing has focus, a null token is passed.
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /**
     * Posts app_key and mobile_no, and the progress dialog is dismissed on every reply or failure
     * path. Only this request sets checkuser and user_name, which the next button and the
     * confirmation dialog read later.
     */
    fun apicheckuserfortransferamt(mobile: String) {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val params = JsonObject()
            params.addProperty("app_key", AppUtils.getApiKey())
            params.addProperty("mobile_no", mobile)
            val call = AppUtils.getService().apicheckuserfortransferamt(params)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        val jsonObject = JSONObject(response.body()!!.toString())
                        pDialog.dismiss()
                        // The status must equal the string "true" exactly; any other value goes to
                        // the else branch.
                        if (jsonObject.getString("status").equals("true")) {
                            user_name=jsonObject.getString("user_name")
                            tvname.text=user_name
                            checkuser=1
                            tvname.visibility= View.VISIBLE
                        }else{
                            checkuser=2
                            tvname.visibility= View.VISIBLE
                            // For an unknown number the server's msg takes the name's place, so
                            // the label is shown on both branches.
                            tvname.text=jsonObject.getString("msg")
                        }
                      
                    } else {
                        pDialog.dismiss()
                        // Code 500 gets its own toast, and every other unsuccessful code gets the
                        // generic one.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@TransferPoints,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else
                            Toast.makeText(
                                this@TransferPoints,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                    }
                }

                // A transport-level failure, such as no connection or a timeout, shows the
                // throwable's message.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(
                        this@TransferPoints,
                        t.message,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })

        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * The amount is sent as the trimmed text string, not as a number, along with the user_id from
     * preferences and a note that may be empty.
     */
    fun apiusertransferwalletbalance(mobile: String,amount: String,note: String) {
        if (AppUtils.isNetworkAvalilable(this)) {

            val params = JsonObject()
            params.addProperty("app_key", AppUtils.getApiKey())
            params.addProperty("mobile_no", mobile)
            params.addProperty("user_id", userid)
            params.addProperty("amount", amount)
            params.addProperty("transfer_note", note)
            val call = AppUtils.getService().apiusertransferwalletbalance(params)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        val jsonObject = JSONObject(response.body()!!.toString())
                        // Both statuses show the server's msg in the same way; no local state
                        // changes on either branch.
                        if (jsonObject.getString("status").equals("true")) {
                            Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        } else {
                            Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else {

                        // Same split as the lookup: 500 gets its own toast, other unsuccessful
                        // codes get the generic one. No progress dialog is involved here.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@TransferPoints,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else
                            Toast.makeText(
                                this@TransferPoints,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Toast.makeText(
                        this@TransferPoints,
                        t.message,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })

        } else {
            // With no network nothing is sent, but the fields were already cleared by the confirm
            // button.
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()
        }
    }
}
