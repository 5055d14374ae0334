/*
 * Shows a RecyclerView list of sub categories, showing only rows that match the categoryId given
 * at construction, and marks one tapped row. onCreateViewHolder inflates each row, and ViewHolder
 * finds its views once. onBindViewHolder then fills or hides each row and compares its position
 * with row_index. A tap stores that position in row_index and calls notifyDataSetChanged, so every
 * visible row rebinds and only the tapped row shows the successclick1 image.
 */
package com.e.dreamstarline2.Adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.e.dreamstarline2.Model.SubCategoryModel
import com.e.dreamstarline2.R

class SubCategoryAdapter(
    val context: Context,
    val result: ArrayList<SubCategoryModel>,
    val categoryId: String
) : RecyclerView.Adapter<SubCategoryAdapter.ViewHolder>() {

    private var onItemClickListener: ItemClickListener? = null

    // Position of the selected item, -1 while nothing is selected
    internal var row_index: Int = -1

    /**
     * Finds each row's views by id once, when the holder is built, so binding only changes their
     * content.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rl: CardView = itemView.findViewById(R.id.selectcategoryid)
        lateinit var mainlayout: LinearLayout
        var tvcategory: TextView = itemView.findViewById(R.id.categoryname)
        var imageView1: ImageView = itemView.findViewById(R.id.successclick1)
        var imgjob: ImageView = itemView.findViewById(R.id.image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.selectcategorylist1, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category_id = result[position].category_id
        // Only sub categories of the current category are shown
        if (categoryId == category_id) {

            Log.e("categoryId  ", categoryId + "    " + result[position].category_id)
            holder.tvcategory.text = result[position].sub_category_name
            // Visibility is set in both branches because holders are recycled; a holder last
            // hidden for another category must be made visible again here.
            holder.rl.visibility = View.VISIBLE
            Glide.with(holder.imgjob.context)
                .load(result[position].sub_category_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imgjob)
            holder.rl.setOnClickListener {
                // Tapping row 3 after row 1 sets row_index to 3; the full rebind then hides the
                // marker on row 1 and shows it on row 3.
                row_index = position
                notifyDataSetChanged()
            }
        } else {
            // Rows of other categories stay in result and in getItemCount; they are only
            // collapsed, so positions still index the full list.
            holder.rl.visibility = View.GONE
        }

        // Both branches set imageView1, so a recycled holder never keeps the marker from the row
        // it showed before.
        if (row_index == position) {
            holder.imageView1.visibility = View.VISIBLE
        } else {
            holder.imageView1.visibility = View.INVISIBLE
        }
    }


    override fun getItemCount(): Int {
        return result.size
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener = clickListener
    }

    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String)

    }

}
