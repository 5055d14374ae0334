/*
 * Handles the home dashboard response for the Home activity, writing each parsed value into that
 * activity's fields and views. On success it copies wallet, contact and status fields into home,
 * rewires the transfer button, and shows or hides the game and menu sections from betting_status.
 * It also saves the mobile number to preferences and ends the loading indicators. When status is
 * "true" it stores the update-popup fields, may show the update dialog once, and fills
 * home.homeModel from result into an adapter on rvfundhistory. Error codes and failures end the
 * loading indicators and show a toast.
 */
package com.e.dreamstarline2

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.Toast

import com.e.dreamstarline2.Adapter.HomeAdapter
import com.e.dreamstarline2.Model.HomeModel
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps a reference to the Home activity while the call is pending; every read and write below
 * goes through it.
 */
internal class HomeDashboardCallback(private val home: Home) : Callback<JsonObject> {

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        when {
            response.isSuccessful -> {
                // Re-parses the Gson tree as an org.json object through its text; a null body
                // throws here, and each getString below throws JSONException if its key is
                // missing.
                val jsonObject = JSONObject(response.body()!!.toString())
                Log.e("jsob", "    $jsonObject")
                with(home) {
                    // These six keys are read before status is checked, so even a response with a
                    // false status has to carry them, or parsing stops at the first absent one.
                    wallet_amt = jsonObject.getString("wallet_amt")
                    mobile_no = jsonObject.getString("mobile_no")
                    rvstatus = jsonObject.getString("betting_status")
                    share_msg = jsonObject.getString("share_msg")
                    app_link = jsonObject.getString("app_link")
                    transferpointsstatus = jsonObject.getString("transfer_point_status")
                }
                // The click listener is replaced on each response: "1" opens TransferPoints, and
                // any other value, including "0", shows the not-authorised toast.
                if (home.transferpointsstatus == "1") {
                    home.transferbutton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            val intent = Intent(home, TransferPoints::class.java)
                            home.startActivity(intent)
                        }

                    })
                } else {
                    home.transferbutton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            Toast.makeText(
                                    home,
                                    "You are not authorised to transfer points, Please Contact to Admin.",
                                    Toast.LENGTH_SHORT
                            ).show()
                        }
                    })
                }
                // "0" hides the game sections and the play, rates, notices and history entries and
                // loads the tips into the list in their place; any other value shows them all.
                if (home.rvstatus.equals("0")) {
                    // Called only in this branch, so tips are requested only when betting_status
                    // is "0".
                    home.apigetfakedata()
                    home.addimg.visibility = View.GONE
                    home.recyclerviewcourse.visibility = View.GONE
                    home.lvwhataap.visibility = View.VISIBLE
                    home.rlstarline.visibility = View.GONE
                    home.rldesawar.visibility = View.GONE
                    // INVISIBLE rather than GONE, so the wallet row still keeps its space in the
                    // layout.
                    home.rlwallet.visibility = View.INVISIBLE
                    home.imgPlay.visibility = View.GONE
                    home.imgNotices.visibility = View.GONE
                    home.imgRates.visibility = View.GONE
                    home.imgHistory.visibility = View.GONE
                    home.tvrates.visibility = View.GONE
                    home.tvbidhistory.visibility = View.GONE
                    home.tvnotices.visibility = View.GONE
                    home.tvplay.visibility = View.GONE
                } else {
                    home.addimg.visibility = View.VISIBLE
                    home.tvrates.visibility = View.VISIBLE
                    home.tvbidhistory.visibility = View.VISIBLE
                    home.tvnotices.visibility = View.VISIBLE
                    home.tvplay.visibility = View.VISIBLE
                    home.imgPlay.visibility = View.VISIBLE
                    home.imgNotices.visibility = View.VISIBLE
                    home.imgRates.visibility = View.VISIBLE
                    home.imgHistory.visibility = View.VISIBLE
                    home.lvwhataap.visibility = View.VISIBLE
                    home.rlstarline.visibility = View.VISIBLE
                    home.rldesawar.visibility = View.VISIBLE
                    home.rlwallet.visibility = View.VISIBLE
                    home.recyclerviewcourse.visibility = View.VISIBLE
                }
                // Saves mobile_no under "whatappnumber" in the MyPrf preferences file, the same
                // file the countdown flag below uses.
                val edit = home.getSharedPreferences("MyPrf", Context.MODE_PRIVATE).edit()
                edit.putString("whatappnumber", home.mobile_no)
                edit.apply()
                edit.commit()
                home.tvwhatappmobile.text = home.mobile_no
                home.tvwallet.text = home.wallet_amt

                // Loading indicators end here, before the status check, so both the true and the
                // false branch leave the screen idle.
                home.mSwipeRefreshLayout.isRefreshing = false

                home.pDialog.dismiss()
                // Status arrives as text and only the exact string "true" passes, so values such
                // as "1" or "TRUE" go to the Snackbar branch.
                if (jsonObject.getString("status").equals("true")) {
                    home.user_current_version = jsonObject.getString("user_current_version")
                    home.user_minimum_version = jsonObject.getString("user_minimum_version")
                    home.pop_status = jsonObject.getString("pop_status")
                    home.updateMessage = jsonObject.getString("message")
                    home.link = jsonObject.getString("link")
                    home.link_btn_text = jsonObject.getString("link_btn_text")
                    home.action_type = jsonObject.getString("action_type")
                    home.action_btn_text = jsonObject.getString("action_btn_text")
                    home.app_date = jsonObject.getString("app_date")

                    // countdown guards a once-only step: it is set to "1" in memory and in
                    // preferences before showUpdateDialog can run, so later responses skip this block.
                    if (home.countdown.equals("0")) {
                        val editor = home.getSharedPreferences("MyPrf", Context.MODE_PRIVATE).edit()

                        editor.putString("countdown", "1")
                        editor.apply()
                        editor.commit()
                        home.countdown = "1"

                        // Plain string inequality, so any difference in version text calls
                        // showUpdateDialog, not only an older version.
                        if (home.user_current_version != home.currentVersion) {
                            home.showUpdateDialog()
                        }
                    }

                    // Appends one HomeModel per result entry to home.homeModel, and nothing in
                    // this method clears it first: 3 games received twice gives 6 rows.
                    val jsonArray = jsonObject.getJSONArray("result")
                    val jsonArrayLength = jsonArray.length()
                    for (i in 0 until jsonArrayLength) {
                        val gameJson = jsonArray.getJSONObject(i)
                        home.homeModel.add(
                                HomeModel(
                                        gameJson.getString("game_id"),
                                        gameJson.getString("game_name"),
                                        gameJson.getString("open_time"),
                                        gameJson.getString("close_time"),
                                        gameJson.getString("msg"),
                                        gameJson.getString("msg_status"),
                                        gameJson.getString("open_result"),
                                        gameJson.getString("close_result"),
                                        gameJson.getString("game_chart_url")
                                )
                        )
                    }

                    // A new adapter is built from the whole list and the current rvstatus;
                    // rvstatus was assigned from betting_status above, so the !! cannot fail at
                    // this point.
                    val homeAdapter = HomeAdapter(home, home.homeModel, home.rvstatus!!)
                    home.rvfundhistory.adapter = homeAdapter
                    homeAdapter.setItemClickListener(object : HomeAdapter.ItemClickListener {
                        override fun onItemClick(view: View, category_id1: String, gamename: String) {
                        }

                    })
                } else {
                    // Any status other than "true" shows the server's msg in a Snackbar anchored
                    // to drawerLayout; msg must be present or getString throws.
                    Snackbar.make(home.drawerLayout, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT)
                            .show()
                }
            }
            else -> {
                // Non-2xx replies end both loading indicators; 500 gets its own text and every
                // other code gets the generic message.
                home.pDialog.dismiss()
                home.mSwipeRefreshLayout.isRefreshing = false
                if (response.code() == 500) {
                    Toast.makeText(home, "Internal server error", Toast.LENGTH_SHORT)
                            .show()
                } else {
                    Toast.makeText(
                            home,
                            "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                            Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

    }

    /**
     * Runs on transport errors or when the body cannot be converted; the throwable's message is
     * shown as it is.
     */
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        home.pDialog.dismiss()
        home.mSwipeRefreshLayout.isRefreshing = false
        Toast.makeText(home, t.message, Toast.LENGTH_SHORT).show()
    }

}
