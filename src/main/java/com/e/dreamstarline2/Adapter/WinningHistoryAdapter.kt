/*
 * Lists winning history entries in a RecyclerView. Each WinningHistoryModel's amount, date, note
 * and request number are bound into a row inflated from winningresquesthistorylist. A tap on a row
 * passes that entry's wining_date to the listener registered through setItemClickListener. While
 * no listener is set, taps do nothing.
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
import com.e.dreamstarline2.Model.WinningHistoryModel
import com.e.dreamstarline2.R

class WinningHistoryAdapter(
    val context: Context,
    val result: ArrayList<WinningHistoryModel>
) : RecyclerView.Adapter<WinningHistoryAdapter.ViewHolder>() {

    private var onItemClickListener: ItemClickListener? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rl: RelativeLayout = itemView.findViewById(R.id.rl)
        lateinit var mainlayout: LinearLayout
        var tvdate: TextView = itemView.findViewById(R.id.tvdate)
        var tvtitle: TextView = itemView.findViewById(R.id.tvtitle)
        var tvamount: TextView = itemView.findViewById(R.id.tvamount)
        var tvwith: TextView = itemView.findViewById(R.id.tvwith)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.winningresquesthistorylist, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The amount string gets a " Points" suffix, so an amount of "250" shows as "250 Points".
        holder.tvamount.text = result[position].amount + " Points"
        holder.tvdate.text = result[position].wining_date
        holder.tvtitle.text = result[position].transaction_note
        holder.tvwith.text = result[position].tx_request_number

        // The listener is looked up when the tap happens, so one registered after binding still
        // receives taps on rows already on screen.
        holder.rl.setOnClickListener {
            if (onItemClickListener != null) {
                // Callers receive the entry's wining_date through the parameter that the interface
                // names category_id.
                onItemClickListener?.onItemClick(holder.rl, result[position].wining_date)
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
        fun onItemClick(view: View, category_id: String)

    }

}
