/*
 * Shows the signed-in user's wallet. The user id is read from stored preferences, the balance and
 * any held amount are fetched from the server, and both are shown as points. The screen also holds
 * a tabbed transaction list and two buttons that open the add-funds and fund-request-history
 * screens. onCreate binds the views, creates the progress dialog and sets up the pager before it
 * calls apiuserwalletbalance. The request and its Retrofit callback use pDialog, userid,
 * mainrelay, tvbalance, rlpending and tvpendingbalance, so these must already be set. Each outcome
 * of the request, including the offline branch, dismisses the dialog.
 */
package com.e.dreamstarline2

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.viewpager.widget.ViewPager

import com.e.bitcoin.Utitly.Progressbar
import com.e.dreamstarline2.Adapter.TrasactionslistAdapter
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.krys.kotlinamritlife.NetworkCall.AppUtils

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Wallet : BaseActivity() {
    lateinit var tvbalance: TextView
    lateinit var rladd: RelativeLayout
    lateinit var tvfund: RelativeLayout
    lateinit var imgback: ImageView
    lateinit var tvpendingbalance: TextView
    lateinit var viewPager: ViewPager
    lateinit var tabLayout: TabLayout
    lateinit var mainrelay: RelativeLayout
    lateinit var rlpending: RelativeLayout
    lateinit var pDialog: ProgressDialog
    /**
     * Filled from the "MyPrf" preferences in onCreate and stays null when no "user_id" is stored
     * there; it is sent as the user_id of the balance request.
     */
    var userid: String? = ""
    /**
     * Holds the last balance text from the server; it is set only when the response status reads
     * "true".
     */
    var wallet_amt : String?=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)

        imgback=findViewById(R.id.imgback)
        tvbalance = findViewById(R.id.tvbalance)
        rladd=findViewById(R.id.rladd)
        tvfund=findViewById(R.id.tvfund)
        tvpendingbalance=findViewById(R.id.tvpendingbalance)

        imgback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                onBackPressed()
            }
        })
        viewPager=findViewById(R.id.viewPager)
        mainrelay=findViewById(R.id.mainrelay)
        rlpending=findViewById(R.id.rlpending)

        // Private preferences file "MyPrf"; the user id must have been saved there under "user_id"
        // before this screen opens.
        val sharedPreferences = this.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)


        userid = sharedPreferences.getString("user_id", null)

        // The dialog is dismissed right after it is created; apiuserwalletbalance shows it before
        // each request and dismisses it on each outcome.
        pDialog= Progressbar.progressDialog(this)
        pDialog.dismiss()

        rladd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val intent = Intent(this@Wallet, AddFunds::class.java)
                startActivity(intent)
            }
        })

        tvfund.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                val intent = Intent(this@Wallet, Fundrequesthistory::class.java)
                startActivity(intent)
            }

        })


        // setupWithViewPager builds the tabs from the pages and titles of this adapter, so the
        // adapter must be set on the pager first.
        val pagerAdapter = TrasactionslistAdapter(this, supportFragmentManager)
        viewPager.setAdapter(pagerAdapter)
         tabLayout = findViewById(R.id.tabs)
        tabLayout.setupWithViewPager(viewPager)


        // Called last, once every view and pDialog it touches has been initialised.
        apiuserwalletbalance()
    }

    /**
     * Posts app_key and user_id to the wallet-balance endpoint and fills in the balance and
     * pending rows from the reply, or shows an error text instead.
     */
    fun apiuserwalletbalance() {

        // With no network no request is made, and the no-internet snackbar is shown on mainrelay.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val `object` = JsonObject()
            `object`.addProperty("app_key", AppUtils.apiKey)
            `object`.addProperty("user_id", userid)

            AppUtils.getService().apiuserwalletbalance(`object`)
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject>,
                        response: Response<JsonObject>
                    ) {
                        try {
                            if (response.isSuccessful) {

                                val js = response.body()!!.asJsonObject
                                // The Gson body is rebuilt as an org.json JSONObject through its
                                // string form, and getString then returns any non-null value as
                                // text. A boolean true and the string "true" both pass the status
                                // check, while "1" does not.
                                val jsonObject = JSONObject(js.toString())
                                if (jsonObject.getString("status") == "true") {
                                    pDialog.dismiss()
                                    wallet_amt=jsonObject.getString("wallet_amt")
                                    // For example, a wallet_amt of "1500" is shown as "1500
                                    // Points".
                                    tvbalance.setText(wallet_amt+" Points")

                                    // Only the exact text "0" hides the pending row. A hold_amt of
                                    // 250 shows the row with "250 Points", and "0.00" also counts
                                    // as a nonzero amount here.
                                    if (jsonObject.getString("hold_amt") == "0")
                                    {
                                        rlpending.visibility=View.GONE
                                    }else
                                        {
                                            rlpending.visibility=View.VISIBLE
                                            tvpendingbalance.setText(jsonObject.getString("hold_amt")+" Points" )
                                        }

                                } else {
                                    pDialog.dismiss()
                                    // Any status other than "true" shows the server's "msg" text.
                                    // If "msg" is missing, getString throws and the catch block
                                    // below handles it.
                                    Snackbar.make(
                                        mainrelay,
                                        jsonObject.getString("msg"),
                                        Snackbar.LENGTH_SHORT
                                    ).show()
                                }

                            } else {
                                pDialog.dismiss()
                                // HTTP 500 gets its own message, and every other non-2xx code
                                // shares the generic one.
                                if (response.code() == 500) {
                                    Toast.makeText(
                                        this@Wallet,
                                        "Internal server error",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    Toast.makeText(
                                        this@Wallet,
                                        "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                        Toast.LENGTH_SHORT
                                    ).show()

                                }
                            }

                        } catch (e: Exception) {
                            // Errors while reading the response (null body, missing key) close the
                            // dialog and show the generic message.
                            pDialog.dismiss()
                            Toast.makeText(
                                this@Wallet,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    // Called when no HTTP response arrives or the body cannot be converted, and
                    // the throwable's own message is shown.
                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        pDialog.dismiss()
                        Toast.makeText(
                            this@Wallet,
                            t.message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
        } else {
            // The dialog is dismissed on this path as well, so it stays closed whatever state it
            // was in.
            pDialog.dismiss()
            Snackbar.make(mainrelay, R.string.nointernet, Snackbar.LENGTH_SHORT).show()

        }
    }
}
