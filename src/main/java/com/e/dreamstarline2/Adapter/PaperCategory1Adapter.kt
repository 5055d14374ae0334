/*
 * Lists paper categories in papercategorylist cards, each with a name, an insert date and an icon
 * that Glide loads. Data goes from the result list into onBindViewHolder, which fills the row and
 * attaches a click handler to the selectcategoryid card. A tap sends both the category_id and the
 * category_name of that row to the listener set through setItemClickListener.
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
import com.e.dreamstarline2.Model.PaperCategoryModel
import com.e.dreamstarline2.R

/**
 * Takes a read-only List, so the adapter itself never changes the entries it shows.
 */
class PaperCategory1Adapter(val context: Context, val result: List<PaperCategoryModel>):

    RecyclerView.Adapter<PaperCategory1Adapter.ViewHolder>() {

    private var onItemClickListener: PaperCategory1Adapter.ItemClickListener? = null
    internal var row_index = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaperCategory1Adapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.papercategorylist, parent, false)
        return PaperCategory1Adapter.ViewHolder(view)
    }

    override fun onBindViewHolder(holder: PaperCategory1Adapter.ViewHolder, position: Int) {
        holder.tvcategory.text = result[position].category_name
        holder.time.text = result[position].insert_date

        // Glide ties the request to the image view's context. Loading into a rebound view replaces
        // the earlier request for that view, so a recycled card does not finish loading the
        // previous icon. DiskCacheStrategy.ALL keeps both the source data and the transformed
        // result on disk.
        Glide.with(holder.imgjob.context).load(result[position].category_icon).diskCacheStrategy(
            DiskCacheStrategy.ALL).into(
            holder.imgjob)

        // The whole card takes the tap, not just a child view, so a tap anywhere on it counts.
        // Nothing happens until a listener is set.
        holder.rl.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(holder.rl, result[position].category_id, result[position].category_name)
            }
        }
    }


    override fun getItemCount(): Int {
        return result.size
    }

    fun setItemClickListener(clickListener: PaperCategory1Adapter.ItemClickListener) {
        this.onItemClickListener = clickListener
    }

    interface ItemClickListener {
        /**
         * Both values come from the same result entry as the tapped card.
         */
        fun onItemClick(view: View, category_id:String, category_name:String)
    }

    /**
     * These lookups throw at creation if papercategorylist lacks these ids or uses other view types.
     * selectcategoryid must be a CardView.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvcategory: TextView = itemView.findViewById(R.id.categoryname)
        var time: TextView = itemView.findViewById(R.id.time)
        var imgjob: ImageView = itemView.findViewById(R.id.image)
        lateinit var mainlayout: LinearLayout
        var rl: CardView = itemView.findViewById(R.id.selectcategoryid)

    }

}
