/*
 * Binds BidHistoryModel entries to bid history rows and hands taps on a row's rl area to a
 * listener registered through setItemClickListener. onCreateViewHolder inflates a row, and
 * ViewHolder resolves its views. onBindViewHolder then chooses labels and visible blocks for the
 * item at each position from three string fields: pana, closedigits and session. The listener is
 * stored in the adapter and shared by all rows, so it can be set at any time before a tap.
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

import com.e.dreamstarline2.Model.BidHistoryModel
import com.e.dreamstarline2.R

import java.util.ArrayList

/**
 * Uses the same row layout and the same binding rules as BidHistoryAdapter.
 */
class BidStarHistoryAdapter(
    val context: Context,
    val result: ArrayList<BidHistoryModel>
) : RecyclerView.Adapter<BidStarHistoryAdapter.ViewHolder>() {

    /**
     * One listener serves every row, and while it is null, taps do nothing.
     */
    private var onItemClickListener: ItemClickListener? = null
    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself; parent only
     * supplies the layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.bidresquesthistorylist, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The header joins game_name and pana, so pana "Jodi Digit" gives "name (Jodi Digit)".
        // points is appended as text, so "10" reads "10 Points".
        holder.tvnumber.text=result.get(position).game_name+" ("+result.get(position).pana+")"
        holder.tvamount.text=result.get(position).points+" Points"
        // The equals checks match exact strings, so a pana with any other value or letter case
        // takes the "Paana: " label.
        if ((result.get(position).pana).equals("Single Digit") || (result.get(position).pana).equals("Jodi Digit")){
            holder.tvdigit.text="Digit: "+ result.get(position).digits
        }else if ((result.get(position).pana).equals("Half Sangam")){
            holder.tvdigit.text="Digit: "+result.get(position).digits
        }else if ((result.get(position).pana).equals("Full Sangam")){
            holder.tvdigit.text="Open Paana: "+result.get(position).digits
        }else{
            holder.tvdigit.text="Paana: "+result.get(position).digits
        }
        // With no close value, tvclosedigit shows the bid id instead. With one, only Full Sangam
        // keeps the bid id visible, in tvtxid, and labels the close value "Close Paana: ".
        if ((result.get(position).closedigits).equals("")){
            holder.tvclosedigit.visibility= View.VISIBLE
            holder.tvtxid.visibility = View.GONE
            holder.tvclosedigit.text="Bid#-"+result.get(position).bid_tx_id
        }else{
            holder.tvclosedigit.visibility= View.VISIBLE
            if ((result.get(position).pana).equals("Full Sangam")){
                holder.tvclosedigit.text="Close Paana: "+result.get(position).closedigits
                holder.tvtxid.text="Bid#-"+result.get(position).bid_tx_id
                holder.tvtxid.visibility = View.VISIBLE
            }else{
                holder.tvtxid.visibility = View.GONE
                holder.tvclosedigit.text="Paana: "+result.get(position).closedigits
            }
        }
        // A non-empty session hides tvdate1 and tvtxid and shows the rl1 block with the session.
        // There, only Half Sangam shows the bid id, in tvtxid1.
        if((result.get(position).session).equals("")){
            holder.rl1.visibility=View.GONE
            holder.tvdate1.visibility=View.VISIBLE
            holder.tvdate1.text=result.get(position).bid_date
            holder.tvdate.text=result.get(position).bid_date
        }else{
            // This runs after the closedigits branch, so a Full Sangam bid with a session loses
            // the tvtxid bid id set above.
            holder.tvtxid.visibility = View.GONE
            holder.tvdate1.text=result.get(position).bid_date
            holder.tvdate.text=result.get(position).bid_date
            holder.tvdate1.visibility=View.GONE
            holder.rl1.visibility=View.VISIBLE
            holder.tvsession.text="Session: "+result.get(position).session
            if ((result.get(position).pana).equals("Half Sangam")){
                holder.tvtxid1.text="Bid#-"+result.get(position).bid_tx_id
                holder.tvtxid1.visibility = View.VISIBLE
            }else{
                holder.tvtxid1.visibility = View.GONE
            }
        }
        // A fresh click lambda is set on every bind, so a recycled holder reports the bid_date of
        // its current item, not of the item it showed before.
        holder.rl.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(
                    holder.rl,
                    (result.get(position).bid_date)
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return result.size
    }
    fun setItemClickListener(clickListener: ItemClickListener) {
        onItemClickListener = clickListener
    }

    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String)
    }

    /**
     * Every lookup runs once in the constructor, so a view missing from the row layout throws here
     * rather than in onBindViewHolder.
     */
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        lateinit var mainlayout: LinearLayout
        var rl1: RelativeLayout =itemView.findViewById(R.id.rl1)
        var tvtxid1: TextView =itemView.findViewById(R.id.tvtxid1)
        var tvtxid: TextView =itemView.findViewById(R.id.tvtxid)
        var tvdate1: TextView =itemView.findViewById(R.id.tvdate1)
        var tvclosedigit: TextView =itemView.findViewById(R.id.tvclosedigit)
        var rl: RelativeLayout =itemView.findViewById(R.id.rl)
        var tvnumber: TextView =itemView.findViewById(R.id.tvnumber)
        var tvamount: TextView =itemView.findViewById(R.id.tvamount)
        var tvdate: TextView =itemView.findViewById(R.id.tvdate)
        var tvsession: TextView =itemView.findViewById(R.id.tvsession)
        var tvdigit: TextView =itemView.findViewById(R.id.tvdigit)
    }

}
