/*
 * Shows a list of NotificationModel entries in a RecyclerView, one notificationlist row each, with
 * the message and the insert date. The host registers an ItemClickListener through
 * setItemClickListener, and tapping a row's rl layout passes that row's insert_date to it. Taps
 * that come before a listener is registered do nothing.
 */
package com.e.dreamstarline2.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.e.dreamstarline2.Model.NotificationModel
import com.e.dreamstarline2.R

import java.util.ArrayList

class NoticationAdapter(val context: Context, val result: ArrayList<NotificationModel>):

    RecyclerView.Adapter<NoticationAdapter.ViewHolder>() {

    /**
     * Stays null until setItemClickListener runs. There is only one slot, so a later call replaces
     * the earlier listener.
     */
    private var onItemClickListener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoticationAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.notificationlist, parent, false)
        return NoticationAdapter.ViewHolder(view)
    }

    /**
     * Reads result[position] for both texts and keeps the list passed in, so changes to it appear
     * only after the host notifies the adapter.
     */
    override fun onBindViewHolder(holder: NoticationAdapter.ViewHolder, position: Int) {
        holder.tvnumber.text = result[position].msg
        holder.tvdate.text = result[position].insert_date

        // The listener is read when the tap happens, not at bind time, so rows bound before
        // setItemClickListener still report taps once it is set.
        holder.rl.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(holder.rl, result[position].insert_date)
            }
        }

    }

    override fun getItemCount(): Int {
        return result.size
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener = clickListener
    }

    interface ItemClickListener {
        fun onItemClick(view: View, insertDate:String)
    }

    /**
     * Each findViewById throws at creation if notificationlist lacks tvnumber, tvdate or rl, or
     * holds a different view type under one of those ids.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvnumber: TextView = itemView.findViewById(R.id.tvnumber)
        var tvdate: TextView = itemView.findViewById(R.id.tvdate)
        lateinit var mainlayout: LinearLayout
        var rl: RelativeLayout = itemView.findViewById(R.id.rl)

    }

}
