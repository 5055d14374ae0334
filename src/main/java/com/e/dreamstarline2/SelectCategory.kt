/*
 * Shows a horizontal strip of categories and a two-column grid of subcategories, both built from a
 * category JSON response already stored in shared preferences, so no network call is made here.
 * onCreate binds the views, reads the stored response and the category_id extra, then passes both
 * to categorysubcategory. That method parses the two arrays into the shared model lists and sets
 * both adapters. Tapping a category calls subcategory, which builds a new grid adapter from the
 * same full subcategory list with the tapped id.
 */
package com.e.dreamstarline2

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.e.bitcoin.Utitly.Progressbar
import com.e.dreamstarline2.Adapter.Category1Adapter
import com.e.dreamstarline2.Adapter.SubCategoryAdapter
import com.e.dreamstarline2.Model.CategoryModel
import com.e.dreamstarline2.Model.SubCategoryModel
import com.google.android.material.snackbar.Snackbar

import org.json.JSONArray
import org.json.JSONObject

class SelectCategory : AppCompatActivity() {
    var userid: String? = ""
    var categoryresponse: String? = ""
    var category_id : String? = null
    lateinit var rvsubcategory : RecyclerView


    lateinit var pDialog: ProgressDialog
    lateinit var recyclerview: RecyclerView
    lateinit var mainrelay: LinearLayout

    lateinit var rvcategory: RecyclerView
    lateinit var gridLayoutManager: GridLayoutManager
    @SuppressLint("WrongConstant")
    val categorymodel: ArrayList<CategoryModel> = ArrayList()
    /**
     * Holds every sub_category entry of the stored response, across all categories, and is reused
     * unchanged by subcategory for each tapped category.
     */
    val subcategorymodel: ArrayList<SubCategoryModel> = ArrayList()

    @SuppressLint("SetTextI18n", "ClickableViewAccessibility", "WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_category)

        mainrelay = findViewById(R.id.mainrelay)
        recyclerview = findViewById(R.id.recyclerview)
        recyclerview.setHasFixedSize(true)
        // Categories scroll sideways in a single row, while subcategories below use a two-column
        // grid.
        recyclerview.layoutManager = LinearLayoutManager(this@SelectCategory, LinearLayout.HORIZONTAL, false)


        val sharedPref = getSharedPreferences("MyPrf", MODE_PRIVATE)
        userid = sharedPref.getString("user_id", null)
        // The stored JSON string is parsed on every onCreate instead of being fetched from the
        // server.
        categoryresponse = sharedPref.getString("categoryresponse", null)
        category_id = intent.getStringExtra("category_id")

        // The dialog is dismissed at once because nothing is loaded asynchronously here; both
        // branches of categorysubcategory dismiss it again.
        pDialog = Progressbar.progressDialog(this@SelectCategory)
        pDialog.dismiss()

        rvsubcategory = findViewById(R.id.recyclerview2)
        rvsubcategory.setHasFixedSize(true)
        val manager = GridLayoutManager(this, 2)
        rvsubcategory.layoutManager = manager

        // The !! operators throw if the preference or the extra is missing, so this screen can
        // only open after a response has been stored and with a category_id extra.
        categorysubcategory(categoryresponse!!, category_id!!)
    }

    /**
     * res must be a JSON object with a status field; on success the category and sub_category
     * arrays and every key read below must be present, or org.json throws JSONException.
     */
    fun categorysubcategory(res: String,category_id: String) {
        var jsonobject = JSONObject(res)

        // Only the exact text "true" counts as success; any other status takes the msg branch.
        if (jsonobject.getString("status") == "true") {
            //Here pDialog is a progress dialog
            pDialog.dismiss()

            val category: JSONArray = jsonobject.getJSONArray("category")
            val categorylength = category.length()
            for (i in 0 until categorylength) {
                val jsonObject = category.getJSONObject(i)

                categorymodel.add(
                    CategoryModel(
                        jsonObject.getString("category_id"),
                        jsonObject.getString("category_name"),
                        jsonObject.getString("category_icon")
                    )
                )
            }
            // The adapter is given the id the screen was opened with, along with the full category
            // list.
            val categoryAdapter = Category1Adapter(this@SelectCategory, categorymodel,category_id)
            recyclerview.adapter = categoryAdapter
            // A tap reports the chosen category's id, which replaces the grid adapter through
            // subcategory.
            categoryAdapter.setItemClickListener(object : Category1Adapter.ItemClickListener {
                override fun onItemClick(view: View, category_id1: String) {
                    Log.e("categoryId  ", "screen  1     " + category_id1)
                    subcategory(category_id1)
                }

            })

            val subcategory: JSONArray = jsonobject.getJSONArray("sub_category")
            val subcategorylength = subcategory.length()
            for (i in 0 until subcategorylength) {
                val subjsonObject = subcategory.getJSONObject(i)

                subcategorymodel.add(
                    SubCategoryModel(
                        subjsonObject.getString("sub_category_id"),
                        subjsonObject.getString("category_id"),
                        subjsonObject.getString("sub_category_name"),
                        subjsonObject.getString("sub_category_icon")
                    )
                )
            }
            // The first grid uses the id from the intent; later taps replace this adapter.
            var subcategoryAdapter = SubCategoryAdapter(this@SelectCategory, subcategorymodel,category_id)
            rvsubcategory.adapter = subcategoryAdapter

        } else {
            //Here pDialog is a progress dialog
            pDialog.dismiss()

            // On failure no adapter is set, so both lists stay empty and only the msg text is
            // shown.
            Snackbar.make(mainrelay, jsonobject.getString("msg"), Snackbar.LENGTH_SHORT).show()
        }
    }


    /**
     * Reuses the parsed list rather than parsing the response again; for example, tapping category
     * "5" yields an adapter over all parsed entries together with "5".
     */
    fun subcategory(categoryId: String) {
        Log.e("categoryId  ", "screen       " + categoryId)
        var subcategoryAdapter = SubCategoryAdapter(this@SelectCategory, subcategorymodel, categoryId)
        rvsubcategory.adapter = subcategoryAdapter
    }
}
