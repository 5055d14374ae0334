/*
 * Binds a list of BitformModel entries into rows of the bitformlist layout, and the typescreen
 * flag picks one of two card layouts for the whole adapter. RecyclerView calls onCreateViewHolder
 * to inflate a row and cache its views in ViewHolder. It then calls onBindViewHolder to fill the
 * chosen card from result at that position, and getItemCount to learn the list size.
 */
package com.e.dreamstarline2.Adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.e.dreamstarline2.Model.BitformModel
import com.e.dreamstarline2.R

import java.util.ArrayList

/**
 * typescreen is fixed at construction, so every row of one adapter uses the same card layout;
 * result is read on each bind, so changes to the list show after a notify call.
 */
class BitForm1Adapter(val context: Context, val result: ArrayList<BitformModel>, val typescreen: String) : RecyclerView.Adapter<BitForm1Adapter.ViewHolder>() {
    private var onItemClickListener: ItemClickListener? = null
 override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
     // Every row inflates the same layout, which holds both cards; attachToRoot is false because
     // RecyclerView adds the view itself.
     val view = LayoutInflater.from(parent.context).inflate(R.layout.bitformlist, parent, false)
     return ViewHolder(view)
 }

 override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
     // With typescreen "1" only the first card is filled and shown; any other value, including an
     // empty string, fills the second card, which also shows the close digits.
     if (typescreen.equals("1")){
         holder.rllist.visibility=View.VISIBLE
         holder.tvdigits.text=result.get(position).digits
         // A label is appended to the points, so "10" shows as "10 Points".
         holder.tvpoints.text=result.get(position).points+" Points"
         holder.tvtime.text=result.get(position).session
         holder.img.setOnClickListener {
         }
     }
     else{
         holder.rllist1.visibility=View.VISIBLE
         holder.tvdigits1.text=result.get(position).digits
         holder.tvclosedigits1.text=result.get(position).digitsclose
         holder.tvpoints1.text=result.get(position).points+" Points"
         holder.tvtime1.text=result.get(position).session
         holder.img1.setOnClickListener {
         }
     }
 }

 override fun getItemCount(): Int {
     // The row count follows result directly, so an empty list shows no rows.
     return result.size
 }
    /**
     * Every view of both cards is looked up once per inflated row, so each id here must exist in
     * bitformlist or the non-null fields throw on construction.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var mainlayout: LinearLayout
        var img: ImageView =itemView.findViewById(R.id.img)
        var rl: RelativeLayout =itemView.findViewById(R.id.rl)
        var tvdigits: TextView =itemView.findViewById(R.id.tvdigits)
        var tvpoints: TextView =itemView.findViewById(R.id.tvpoints)
        var tvtime: TextView =itemView.findViewById(R.id.tvtime)
        var rllist: CardView =itemView.findViewById(R.id.rllist)
        //liststart
        var tvclosedigits1: TextView =itemView.findViewById(R.id.tvclosedigits1)
        var tvdigits1: TextView =itemView.findViewById(R.id.tvdigits1)
        var tvpoints1: TextView =itemView.findViewById(R.id.tvpoints1)
        var tvtime1: TextView =itemView.findViewById(R.id.tvtime1)
        var img1: ImageView =itemView.findViewById(R.id.img1)
        var rllist1: CardView =itemView.findViewById(R.id.rllist1)
    }
    /**
     * Stores the callback that the caller registers after building the adapter.
     */
    fun setItemClickListener(clickListener: ItemClickListener) {
        onItemClickListener = clickListener
    }
    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String)
    }
}
