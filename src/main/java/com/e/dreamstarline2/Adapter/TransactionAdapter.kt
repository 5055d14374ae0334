/*
 * Lists transactions in a RecyclerView, one row per TransactionModel in result. onBindViewHolder
 * writes the note, date and transaction id as text. It picks the amount colour from amount_status
 * and the sign prefix from transaction_type. A tap on a row passes its transaction id and
 * amount_status to the ItemClickListener set through setItemClickListener; while none is set, taps
 * do nothing.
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
import com.e.dreamstarline2.Model.TransactionModel
import com.e.dreamstarline2.R

class TransactionAdapter(
    val context: Context,
    val result: ArrayList<TransactionModel>
) : RecyclerView.Adapter<TransactionAdapter.ViewHolder>() {

    private var onItemClickListener: ItemClickListener? = null

    /**
     * Finds each row's views by id once, when the holder is built, so onBindViewHolder only sets
     * text and colour.
     */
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
            LayoutInflater.from(parent.context).inflate(R.layout.transactionlist, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvtitle.text = result[position].transaction_note
        holder.tvdate.text = result[position].insert_date
        holder.tvwith.text = result[position].transaction_id

        // The status is compared as text: "1" gives green and "2" red, while "3" and every other
        // value give blue, so a status of "7" shows blue.
        if (result[position].amount_status.equals("1")) {
            holder.tvamount.setTextColor(context.resources.getColor(R.color.green))
        } else if (result[position].amount_status.equals("2")) {
            holder.tvamount.setTextColor(context.resources.getColor(R.color.red))
        } else if (result[position].amount_status.equals("3")) {
            holder.tvamount.setTextColor(context.resources.getColor(R.color.blue))
        } else {
            holder.tvamount.setTextColor(context.resources.getColor(R.color.blue))
        }

        // transaction_type "1" prefixes "+ " and "2" prefixes "- ", e.g. amount "50" with type "2"
        // shows "- 50". Other types show the amount alone.
        if (result[position].transaction_type.equals("1")) {
            holder.tvamount.text = "+ " + result[position].amount
        } else if (result[position].transaction_type.equals("2")) {
            holder.tvamount.text = "- " + result[position].amount
        } else {
            holder.tvamount.text = result[position].amount
        }

        // The listener field is read when the tap happens, not at bind time, so a listener set
        // after the rows are bound still receives their taps.
        holder.rl.setOnClickListener {
            if (onItemClickListener != null) {
                // The id and status come from the position captured when this row was bound, and
                // the status is passed on unchanged as the raw string.
                onItemClickListener?.onItemClick(holder.rl, result[position].transaction_id,result[position].amount_status)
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
        fun onItemClick(view: View, transactionId: String, status: String)

    }

}
