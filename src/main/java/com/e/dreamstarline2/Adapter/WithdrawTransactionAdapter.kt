/*
 * Shows a list of withdrawal requests in a RecyclerView, one row per WithdrawTransactionModel in
 * the list passed in. onCreateViewHolder inflates the row layout, and ViewHolder finds each child
 * view once. onBindViewHolder then fills those views from the item at the bound position and turns
 * the status code and the payment-method code into labels. Approved rows open WebviewWithdrawFund
 * with the item's payment_receipt. A tap on a row goes to whatever listener was set through
 * setItemClickListener. The adapter only reads the list and never changes it.
 */
package com.e.dreamstarline2.Adapter

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.e.dreamstarline2.Model.WithdrawTransactionModel
import com.e.dreamstarline2.R
import com.e.dreamstarline2.WebviewWithdrawFund

import java.util.ArrayList

class WithdrawTransactionAdapter(
    val context: Context,
    val result: ArrayList<WithdrawTransactionModel>
) :
    RecyclerView.Adapter<WithdrawTransactionAdapter.ViewHolder>() {
    /**
     * Stays null until setItemClickListener is called, so row taps before that do nothing because
     * of the safe call below.
     */
    private var onItemClickListener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.withdrawtransactionlist, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tvtitle.text = result[position].request_number
        holder.tvdate.text = result[position].insert_date
        holder.tvwith.text = result[position].remark

        // The amount string gets a "+ " prefix, so "500" shows as "+ 500".
        holder.tvamount.text = "+ " + result[position].request_amount


        // Status codes are compared as strings: "0" means pending and "1" means rejected. Any
        // other value, including an empty string, is treated as approved.
        if (result[position].request_status == "0") {
            holder.tvstatus.setTextColor(context.resources.getColor(R.color.blue));
            holder.tvstatus.text = "Pending"
            // Recycled rows may still carry the receipt listener of an approved item
            holder.tvstatus.setOnClickListener(null)

        } else if (result[position].request_status == "1") {
            holder.tvstatus.setTextColor(context.resources.getColor(R.color.hometext));
            holder.tvstatus.text = "Rejected"
            holder.tvstatus.setOnClickListener(null)

        } else {
            holder.tvstatus.setTextColor(context.resources.getColor(R.color.green));
            holder.tvstatus.text = "Approved "
            // The click reads result[position] when tapped, using the position captured at bind
            // time, and passes the receipt under the "charturl" extra.
            holder.tvstatus.setOnClickListener {
                val intent = Intent(context, WebviewWithdrawFund::class.java)
                intent.putExtra("charturl", result[position].payment_receipt)
                Log.e("url", result[position].payment_receipt)
                context.startActivity(intent)
            }

        }


        // Codes "1", "2" and "3" select bank, PayTM and Google Pay, each with its own number
        // field. Any other code, such as "4" or "", falls through to PhonePe and phone_pay_number.
        if (result[position].payment_method == "1") {
            holder.tvpayment.text = "Bank Transfer"
            holder.tvnumber.text = result[position].ac_number
        } else if (result[position].payment_method == "2") {
            holder.tvpayment.text = "PayTM"
            holder.tvnumber.text = result[position].paytm_number

        } else if (result[position].payment_method == "3") {

            holder.tvpayment.text = "Google Pay"
            holder.tvnumber.text = result[position].google_pay_number
        } else {
            holder.tvpayment.text = "PhonePe"
            holder.tvnumber.text = result[position].phone_pay_number
        }

        // Passes request_amount as category_id and request_number as status, in that order.
        holder.rl.setOnClickListener {
            onItemClickListener?.onItemClick(
                holder.rl,
                result[position].request_amount,
                result[position].request_number
            )
        }


    }

    override fun getItemCount(): Int {
        return (result.size)
    }

    /**
     * The callback for row taps. In this adapter, category_id carries the amount and status
     * carries the request number.
     */
    interface ItemClickListener {
        fun onItemClick(
            view: View,
            category_id: String,
            status: String,
        )
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener = clickListener
    }

    /**
     * Looks up the row's views once when the holder is created, so each rebind only sets text,
     * colour and listeners.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        lateinit var mainlayout: LinearLayout
        var tvstatus: TextView = itemView.findViewById(R.id.tvstatus)
        var tvpayment: TextView = itemView.findViewById(R.id.tvpayment)
        var tvnumber: TextView = itemView.findViewById(R.id.tvnumber)
        var tvdate: TextView = itemView.findViewById(R.id.tvdate)
        var tvtitle: TextView = itemView.findViewById(R.id.tvtitle)
        var tvamount: TextView = itemView.findViewById(R.id.tvamount)
        var rl: RelativeLayout = itemView.findViewById(R.id.rl)
        var tvwith: TextView = itemView.findViewById(R.id.tvwith)


    }
}
