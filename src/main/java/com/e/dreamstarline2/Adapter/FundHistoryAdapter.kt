/*
 * Shows fund request records in a RecyclerView, one row per FundHistoryModel, with the request
 * number, amount, date and a colored status with an icon. onCreateViewHolder inflates the row
 * layout, and ViewHolder looks up its views once. onBindViewHolder then fills them from result by
 * position. Row taps are passed, with the record's fund_request_id, to a listener; until
 * setItemClickListener is called, taps do nothing.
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

import com.e.dreamstarline2.Model.FundHistoryModel
import com.e.dreamstarline2.R

import java.util.ArrayList

/**
 * Reads result directly, so the adapter must be notified after the list changes.
 */
class FundHistoryAdapter(val context: Context, val result: ArrayList<FundHistoryModel>) :
    RecyclerView.Adapter<FundHistoryAdapter.ViewHolder>() {

    private var onItemClickListener: ItemClickListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fundresquesthistorylist, parent, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        holder.tvnumber.text = result[position].request_number
        // An amount of "500" is shown as "500 Points".
        holder.tvamount.text = result[position].request_amount + " Points"
        holder.tvdate.text = result[position].insert_date
        // Request status: "0" pending, "1" rejected, anything else approved
        if (result[position].request_status.equals("0")) {
            holder.tvstatus.setTextColor(context.resources.getColor(R.color.blue))
            holder.tvstatus.text = "Pending"
            holder.img.setImageResource(R.drawable.ic_access_time_black_24dp)
        }
        else if (result[position].request_status.equals("1")) {
            holder.tvstatus.setTextColor(context.resources.getColor(R.color.hometext))
            holder.tvstatus.text = "Rejected"
            holder.img.setImageResource(R.drawable.close)
        }
        else {
            holder.tvstatus.setTextColor(context.resources.getColor(R.color.green))
            holder.tvstatus.text = "Approved "
            holder.img.setImageResource(R.drawable.ic_check_black_24dp)
        }

        // The click handler captures the position from bind time and reports the record at that
        // position.
        holder.rl.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(
                    holder.rl,
                    result[position].fund_request_id
                )
            }
        }


    }

    override fun getItemCount(): Int {

        return result.size

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var mainlayout: LinearLayout
        /**
         * Each view is found once per holder, so binding a row does not search the view tree
         * again.
         */
        var img: ImageView = itemView.findViewById(R.id.img)
        var rl: RelativeLayout = itemView.findViewById(R.id.rl)
        var tvnumber: TextView = itemView.findViewById(R.id.tvnumber)
        var tvamount: TextView = itemView.findViewById(R.id.tvamount)
        var tvdate: TextView = itemView.findViewById(R.id.tvdate)
        var tvstatus: TextView = itemView.findViewById(R.id.tvstatus)

    }



    /**
     * Replaces any earlier listener, so only one receives clicks.
     */
    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener = clickListener
    }

    interface ItemClickListener {
        /**
         * Gets the tapped row's RelativeLayout and that record's fund_request_id.
         */
        fun onItemClick(view: View, category_id: String)
    }
}
