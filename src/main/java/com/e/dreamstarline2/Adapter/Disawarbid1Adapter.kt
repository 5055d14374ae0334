/*
 * Shows disawarbidModel entries as bitformlist rows with digits and points. The row content is
 * only written when typescreen is "1". In that case the rllist card is made visible and the digits
 * and points texts are filled from result[position]. With any other typescreen value, each row
 * stays as the layout inflates it.
 */
package com.e.dreamstarline2.Adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.e.dreamstarline2.Model.disawarbidModel
import com.e.dreamstarline2.R

import java.util.ArrayList

class Disawarbid1Adapter(val context: Context, val result: ArrayList<disawarbidModel>,val typescreen:String) : RecyclerView.Adapter<Disawarbid1Adapter.ViewHolder>() {

    private var onItemClickListener: ItemClickListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Disawarbid1Adapter.ViewHolder {
        val v1 = LayoutInflater.from(parent.context).inflate(R.layout.bitformlist, parent, false)
        return ViewHolder(v1)
    }

    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(holder: Disawarbid1Adapter.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // typescreen is fixed per adapter instance, so every row takes the same branch.
        if(typescreen.equals("1")){
            holder.rllist.visibility=View.VISIBLE
            holder.tvdigits.text=result[position].digits
            holder.tvpoints.text=result[position].points
        }

    }



    /**
     * One row per entry; an empty list shows nothing.
     */
    override fun getItemCount(): Int {
        return result.size
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        onItemClickListener = clickListener
    }


    /**
     * Looks up the row views once when the holder is created, so binding only sets their values.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)  {

        var tvdigits: TextView
        var tvpoints: TextView
        var rl : RelativeLayout
        var rllist: CardView


        init {

            rl = itemView.findViewById(R.id.rl)
            tvdigits = itemView.findViewById(R.id.tvdigits)
            tvpoints = itemView.findViewById(R.id.tvpoints)
            rllist = itemView.findViewById(R.id.rllist)
        }
    }

    /**
     * Callback type accepted by setItemClickListener, carrying the clicked view and a category id.
     */
    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String)
    }
}
