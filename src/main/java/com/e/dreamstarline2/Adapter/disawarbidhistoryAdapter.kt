/*
 * Shows a player's bid history in a RecyclerView, one row per disawarbidhistoryModel.
 * onBindViewHolder builds each row in steps: a title from the game name and pana type, the points,
 * and the digits, labelled by pana type. It then shows or hides the close-digit and bid-id views
 * depending on whether closedigits is empty. A final step, driven by whether session is empty,
 * picks between two date layouts and can override visibility set earlier. Row taps pass the bid
 * date to the listener set through setItemClickListener.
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

import com.e.dreamstarline2.Model.disawarbidhistoryModel
import com.e.dreamstarline2.R

import java.util.ArrayList

class disawarbidhistoryAdapter(
    val context: Context,
    val result: ArrayList<disawarbidhistoryModel>
) :
    RecyclerView.Adapter<disawarbidhistoryAdapter.ViewHolder>() {

    /**
     * Stays null until setItemClickListener is called, and the safe call ignores taps until then.
     */
    private var onItemClickListener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.bidresquesthistorylist, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // For example, game "Morning" with pana "Single Digit" shows as "Morning (Single Digit)".
        holder.tvnumber.text = result[position].game_name + " (" + result[position].pana + ")"
        // No space is added, so "10" shows as "10PTS.".
        holder.tvamount.text = result[position].points + "PTS."
        // Only "Full Sangam" gets the "Open Paana: " label. Every other pana value, including ones
        // not listed, gets "Digit: ".
        if (result[position].pana.equals("Single Digit") || result[position].pana.equals("Jodi Digit")) {
            holder.tvdigit.text = "Digit: " + result[position].digits
        } else if (result[position].pana.equals("Half Sangam")) {
            holder.tvdigit.text = "Digit: " + result[position].digits
        } else if (result[position].pana.equals("Full Sangam")) {
            holder.tvdigit.text = "Open Paana: " + result[position].digits
        } else {
            holder.tvdigit.text = "Digit: " + result[position].digits
        }
        // INVISIBLE keeps the close-digit view's space in the layout, while GONE removes the
        // bid-id view entirely.
        if (result[position].closedigits.equals("")) {
            holder.tvclosedigit.visibility = View.INVISIBLE
            holder.tvtxid.visibility = View.GONE
        } else {
            // The raw id set here is replaced with a "Bid#-" prefixed form in the Full Sangam
            // branch.
            holder.tvtxid.text = result[position].bid_tx_id
            holder.tvclosedigit.visibility = View.VISIBLE
            // For example, Full Sangam with closedigits "123" shows "Close Paana: 123 -" next to
            // "Bid#-" plus the id.
            if (result[position].pana.equals("Full Sangam")) {
                holder.tvclosedigit.text =
                    "Close Paana: " + result[position].closedigits + " -"
                holder.tvtxid.text = "Bid#-" + result[position].bid_tx_id
                holder.tvtxid.visibility = View.VISIBLE
            } else {
                holder.tvtxid.visibility = View.VISIBLE
                holder.tvclosedigit.text = "Paana: " + result[position].closedigits
            }
        }
        // This runs after the closedigits step, so its visibility choices win. A non-empty session
        // hides tvtxid even if the step above made it visible.
        if (result[position].session.equals("")) {
            holder.rl1.visibility = View.GONE
            holder.tvdate1.visibility = View.VISIBLE
            holder.tvdate1.text = result[position].bid_date
            holder.tvdate.text = result[position].bid_date

        } else {
            holder.tvtxid.visibility = View.GONE
            holder.tvdate1.text = result[position].bid_date
            holder.tvdate.text = result[position].bid_date
            holder.tvdate1.visibility = View.GONE
            holder.rl1.visibility = View.VISIBLE
            // Half Sangam puts "Bid#-" plus the id into tvtxid1. Both branches leave tvtxid1
            // hidden.
            if (result[position].pana.equals("Half Sangam")) {
                holder.tvtxid1.text = "Bid#-" + result[position].bid_tx_id
                holder.tvtxid1.visibility = View.GONE
            } else {
                holder.tvtxid1.visibility = View.GONE
            }
            holder.tvsession.text = "Session: " + result[position].session
            holder.tvsession.visibility = View.GONE

        }


        // Passes bid_date as the category_id argument.
        holder.rl.setOnClickListener {
            onItemClickListener?.onItemClick(
                holder.rl,
                result[position].bid_date
            )
        }


    }

    override fun getItemCount(): Int {
        return (result.size)
    }

    interface ItemClickListener {
        fun onItemClick(
            view: View,
            category_id: String
        )
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener = clickListener
    }

    /**
     * Finds every view the binding step toggles once per holder, so recycled rows only update text
     * and visibility.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        lateinit var mainlayout: LinearLayout
        var rl1: RelativeLayout = itemView.findViewById(R.id.rl1)
        var tvtxid1: TextView = itemView.findViewById(R.id.tvtxid1)
        var tvtxid: TextView = itemView.findViewById(R.id.tvtxid)
        var tvdate1: TextView = itemView.findViewById(R.id.tvdate1)
        var tvclosedigit: TextView = itemView.findViewById(R.id.tvclosedigit)
        var rl: RelativeLayout = itemView.findViewById(R.id.rl)
        var tvnumber: TextView = itemView.findViewById(R.id.tvnumber)
        var tvamount: TextView = itemView.findViewById(R.id.tvamount)
        var tvdate: TextView = itemView.findViewById(R.id.tvdate)
        var tvsession: TextView = itemView.findViewById(R.id.tvsession)
        var tvdigit: TextView = itemView.findViewById(R.id.tvdigit)
    }



}
