/*
 * Shows a list of fund-deposit records in a RecyclerView, one row per AddfundsModel, with
 * reference, date, remark, a green "+ amount" and a coloured status label worked out from
 * fund_status and deposit_type. The ViewHolder looks up each row's views once, when the row is
 * created, and onBindViewHolder refills them every time a row is reused for another position. A
 * caller registers an ItemClickListener through setItemClickListener, and tapping a row passes
 * that row's amount and tx_request_number to it.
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

import com.e.dreamstarline2.Model.AddfundsModel
import com.e.dreamstarline2.R

import java.util.ArrayList

class AddfundstransactionAdapter(val context: Context, val result: ArrayList<AddfundsModel>) :
    RecyclerView.Adapter<AddfundstransactionAdapter.ViewHolder>() {

    private var onItemClickListener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.addfundtransactionlist, parent, false);

        return ViewHolder(v);
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tvtitle.setText(result.get(position).txn_ref)
        holder.tvdate.setText(result.get(position).insert_date)
        holder.tvwith.setText(result.get(position).reject_remark)
        // The remark starts hidden on every bind because row views are recycled: without this, a
        // remark made visible for a rejected row would stay visible when the same view shows a
        // pending or approved record.
        holder.tvremark.visibility=View.GONE
        holder.tvamount.setText("+ "+result.get(position).amount)
        holder.tvamount.setTextColor(context.getResources().getColor(R.color.green));
        // The status codes map as follows: "0" is Pending in blue, "2" is Rejected in red with the
        // remark shown, and "1" is approved in green. Any other value leaves tvstatus with
        // whatever text and colour the recycled view last had.
        if(result.get(position).fund_status.equals("0")){
            holder.tvstatus.setTextColor(context.getResources().getColor(R.color.blue));
            holder.tvstatus.setText("Pending")
        }
        else if(result.get(position).fund_status.equals("2")){
            holder.tvstatus.setTextColor(context.getResources().getColor(R.color.red));
            holder.tvstatus.setText("Rejected")
            holder.tvremark.visibility=View.VISIBLE
            holder.tvremark.setText(result.get(position).reject_remark)
        }
        else if(result.get(position).fund_status.equals("1")){

            // For an approved record, deposit_type "1" is labelled "Auto - Approved" and any other
            // deposit_type is labelled "Approved".
            if(result.get(position).deposit_type.equals("1")){
                holder.tvstatus.setTextColor(context.getResources().getColor(R.color.green));
                holder.tvstatus.setText("Auto - Approved")
            }
            else{
                holder.tvstatus.setTextColor(context.getResources().getColor(R.color.green));
                holder.tvstatus.setText("Approved")
            }
        }

        // The listener is read when the tap happens, not when the row is bound, so a listener set
        // after binding still gets clicks. The amount goes into the category_id parameter and
        // tx_request_number into status.
        holder.rl.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(holder.rl, result[position].amount,result[position].tx_request_number )
            }
        }
    }

    override fun getItemCount(): Int {
        return result.size
    }

    /**
     * Caches the row's child views so binding does not search the layout again for each position.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvremark: TextView
        var tvstatus: TextView
        var tvpayment: TextView
        var tvnumber: TextView
        var tvdate: TextView
        var tvtitle: TextView
        var tvamount: TextView
        lateinit var mainlayout: LinearLayout
        var rl: RelativeLayout
        var tvwith: TextView

        init {

            tvremark = itemView.findViewById(R.id.tvremark)
            tvstatus = itemView.findViewById(R.id.tvstatus)
            tvpayment = itemView.findViewById(R.id.tvpayment)
            tvnumber = itemView.findViewById(R.id.tvnumber)
            tvdate = itemView.findViewById(R.id.tvdate)
            tvtitle = itemView.findViewById(R.id.tvtitle)
            tvamount = itemView.findViewById(R.id.tvamount)
            rl = itemView.findViewById(R.id.rl)
            tvwith = itemView.findViewById(R.id.tvwith)

        }
    }

    /**
     * The parameter names do not match what the adapter passes in: the second argument is the
     * amount and the third is the request number.
     */
    interface ItemClickListener {
        fun onItemClick(view: View?, category_id: String?, status: String?)
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        onItemClickListener = clickListener
    }

}
