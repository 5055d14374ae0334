/*
 * Shows categories as a single-choice list in which one row carries a visible check image. The
 * selection starts at position categoryId minus one and moves to whichever row is tapped, and the
 * tapped row's category_id goes to the registered ItemClickListener. Each row shows the category
 * name and loads its icon with Glide.
 */
package com.e.dreamstarline2.Adapter

import android.content.Context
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
import com.e.dreamstarline2.Model.CategoryModel
import com.e.dreamstarline2.R

class Category1Adapter(
    val context: Context,
    val result: List<CategoryModel>,
    val categoryId: String
) : RecyclerView.Adapter<Category1Adapter.ViewHolder>() {

    private var onItemClickListener: ItemClickListener? = null

    /**
     * categoryId must parse as an integer, or toInt throws while the adapter is being built; a
     * value of "3" selects position 2.
     */
    internal var row_index: Int = categoryId.toInt()-1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            ViewHolder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.selectcategorylist, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvcategory.text = result[position].category_name
        Glide.with(holder.imgjob.context)
            .load(result[position].category_icon)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.imgjob)
        holder.rl.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener?.onItemClick(holder.rl, result[position].category_id)
            }
            // Setting row_index and then redrawing every row moves the check, so the old row hides
            // it and the new row shows it.
            row_index = position
            notifyDataSetChanged()
        }
        if (row_index == position) {
            holder.imageView1.visibility = View.VISIBLE
        }else{
            // INVISIBLE keeps the check image's space, so a row stays the same size whether it is
            // selected or not.
            holder.imageView1.visibility = View.INVISIBLE
        }
    }

    override fun getItemCount(): Int {

        return result.size
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener = clickListener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var mainlayout: LinearLayout
        var imageView1: ImageView = itemView.findViewById(R.id.successclick1)
        var rl: CardView = itemView.findViewById(R.id.selectcategoryid)
        var tvcategory: TextView = itemView.findViewById(R.id.categoryname)
        var imgjob: ImageView = itemView.findViewById(R.id.image)
    }

    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String)
    }
}
