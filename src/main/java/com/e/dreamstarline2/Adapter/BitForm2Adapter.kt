/*
 * Shows a list of BitformModell entries as rows of the bitformlist layout, each with open and
 * close digits, points and session, and lets the user drop a row by tapping its image.
 * onBindViewHolder fills the first card and attaches the tap handler. That handler first reports
 * the row's points to the registered ItemClickListener, then removes the entry from result and
 * redraws the list. The adapter keeps the caller's list rather than a copy, so a removal changes
 * the caller's list as well.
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

import com.e.dreamstarline2.Model.BitformModell
import com.e.dreamstarline2.R

import java.util.ArrayList

class BitForm2Adapter(val context: Context, val result: ArrayList<BitformModell>, val typescreen: String) : RecyclerView.Adapter<BitForm2Adapter.ViewHolder>() {
    private var onItemClickListener: ItemClickListener? = null
 override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
     val view = LayoutInflater.from(parent.context).inflate(R.layout.bitformlist, parent, false)
     return ViewHolder(view)
 }

 override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
     // Both values of typescreen lead to the same binding here.
     if (typescreen.equals("1")){
         holder.rllist.visibility=View.VISIBLE
         holder.tvdigits.text=result.get(position).digits
         holder.tvclosedigits.text=result.get(position).digitsclose
         // The close digits view is made visible on top of the first card's fields.
         holder.tvclosedigits.visibility=View.VISIBLE
         // Unlike BitForm1Adapter, the points are shown bare, with no label.
         holder.tvpoints.text=result.get(position).points
         holder.tvtime.text=result.get(position).session
         // The handler keeps the position from bind time: in a list of three, tapping row 1
         // reports item 1's points and removes it, and the item from index 2 moves to index 1.
         holder.img1.setOnClickListener {
             if (onItemClickListener != null) {
                 // The listener runs before removeAt because afterwards result.get(position) would
                 // return the next entry or fail at the end of the list.
                 onItemClickListener!!.onItemClick(holder.img1,result.get(position).points)
             }
             result.removeAt(position)
             // A full data-set change makes RecyclerView rebind the visible rows, which attaches
             // each handler again with its current position.
             notifyDataSetChanged()
         }
     }
     else{
         holder.rllist.visibility=View.VISIBLE
         holder.tvdigits.text=result.get(position).digits
         holder.tvclosedigits.text=result.get(position).digitsclose
         holder.tvclosedigits.visibility=View.VISIBLE
         holder.tvpoints.text=result.get(position).points
         holder.tvtime.text=result.get(position).session
         holder.img1.setOnClickListener {
             if (onItemClickListener != null) {
                 onItemClickListener!!.onItemClick(holder.img1,result.get(position).points)
             }
             result.removeAt(position)
             notifyDataSetChanged()
         }
     }
 }

 override fun getItemCount(): Int {
     return result.size
 }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var mainlayout: LinearLayout
        var tvtime: TextView =itemView.findViewById(R.id.tvtime)
        var rl: RelativeLayout =itemView.findViewById(R.id.rl)
        /**
         * tvclosedigits reads the view with id tvclosedigits1, and img1 reads the view with id
         * img, the same image that BitForm1Adapter calls img.
         */
        var tvclosedigits: TextView =itemView.findViewById(R.id.tvclosedigits1)
        var tvdigits: TextView =itemView.findViewById(R.id.tvdigits)
        var tvpoints: TextView =itemView.findViewById(R.id.tvpoints)
        var rllist: CardView =itemView.findViewById(R.id.rllist)
        var img1: ImageView =itemView.findViewById(R.id.img)
    }
    /**
     * Registering a listener is optional; without one, a tap still removes the row.
     */
    fun setItemClickListener(clickListener: ItemClickListener) {
        onItemClickListener = clickListener
    }
    interface ItemClickListener {
        fun onItemClick(view: View, category_id1: String)
    }
}
