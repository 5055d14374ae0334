/*
 * Handles the tips response for Home. When status is "true" it appends each tip to
 * home.paperCategoryModel, installs a PaperCategory1Adapter on rvfundhistory, and opens
 * Showdatafake with the tapped tip's id. Every outcome dismisses home.pDialog, and error codes and
 * failures also show a toast.
 */
package com.e.dreamstarline2

import android.content.Intent
import android.view.View
import android.widget.Toast

import com.e.dreamstarline2.Adapter.PaperCategory1Adapter
import com.e.dreamstarline2.Model.PaperCategoryModel
import com.google.gson.JsonObject

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class HomeFakeDataCallback(private val home: Home) : Callback<JsonObject> {

    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        when {
            response.isSuccessful -> {
                // A null body throws here, and any missing key below throws JSONException before
                // the list is shown.
                val jsonObject = JSONObject(response.body()!!.toString())
                home.pDialog.dismiss()
                // Any status other than "true" leaves the list and the adapter untouched and shows
                // no message.
                if (jsonObject.getString("status").equals("true")) {

                    val tips = jsonObject.getJSONArray("tips")
                    val length = tips.length()
                    for (i in 0 until length) {
                        val obj = tips.getJSONObject(i)
                        // Appends one model per tip in server order; the list is not cleared in
                        // this method, so repeated responses add duplicates.
                        home.paperCategoryModel.add(PaperCategoryModel(
                                obj.getString("tips_id"),
                                obj.getString("title"),
                                obj.getString("banner_image"),
                                obj.getString("insert_date")
                            )
                        )
                    }
                    val postAdapter =
                        PaperCategory1Adapter(home, home.paperCategoryModel)
                    home.rvfundhistory.adapter = postAdapter
                    postAdapter.setItemClickListener(object :
                        PaperCategory1Adapter.ItemClickListener {
                        override fun onItemClick(
                            v: View,
                            category_id1: String,
                            categoryname: String
                        ) {
                            // Passes the tapped tip's id as the "tips_id" extra and cross-fades
                            // into Showdatafake.
                            val intent = Intent(home, Showdatafake::class.java)
                            intent.putExtra("tips_id", category_id1)
                            home.startActivity(intent)
                            home.overridePendingTransition(
                                R.anim.fadein,
                                R.anim.fadeout
                            )
                        }
                    })
                }
            }
            else -> {
                // Unlike the dashboard callback, the error paths here only dismiss pDialog and
                // leave the swipe-refresh state alone.
                home.pDialog.dismiss()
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
     * Network or conversion failures show the throwable's message.
     */
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        home.pDialog.dismiss()
        Toast.makeText(home, t.message, Toast.LENGTH_SHORT).show()
    }

}
