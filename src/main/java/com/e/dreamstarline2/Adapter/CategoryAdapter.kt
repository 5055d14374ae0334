/*
 * Binds a list of categories to RecyclerView rows, each showing the category name and an icon
 * loaded with Glide. Tapping a row passes that row's category_id to the ItemClickListener set
 * through setItemClickListener, and without a listener a tap does nothing. The adapter never
 * changes result.
 */
package com.e.dreamstarline2.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.e.dreamstarline2.Model.CategoryModel
import com.e.dreamstarline2.R

class CategoryAdapter(
    val context: Context,
    val result: List<CategoryModel>
) : RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

    private var onItemClickListener: ItemClickListener? = null

    internal var row_index: Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            ViewHolder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.categorylist, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvcategory.text = result[position].category_name
        // DiskCacheStrategy.ALL keeps both the downloaded icon and the resized one on disk, so
        // recycled rows reload from the cache instead of fetching again.
        Glide.with(holder.imgjob.context)
            .load(result[position].category_icon)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.imgjob)
        // The handler is replaced on each bind, so a recycled view always reports the category it
        // currently shows.
        holder.rl.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener?.onItemClick(holder.rl, result[position].category_id)
            }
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
        var rl: RelativeLayout = itemView.findViewById(R.id.rl)
        var tvcategory: TextView = itemView.findViewById(R.id.tvcategory)
        var imgjob: ImageView = itemView.findViewById(R.id.imgjob)
    }

    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String)
    }
}
