/*
 * Shows a list of win-history entries as rows inflated from winningresquesthistorylist, each
 * reading one disawarwinhistoryModel at its adapter position. Each row shows the amount followed
 * by " Points", the game name with its pana in parentheses, the winning date, and the request
 * number after "Bid#-". Tapping a row's rl layout passes that row's wining_date to the listener
 * given to setItemClickListener; before one is set, taps do nothing.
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

import com.e.dreamstarline2.Model.disawarwinhistoryModel
import com.e.dreamstarline2.R

class disawarwinhistoryAdapter (val context: Context, val result:ArrayList<disawarwinhistoryModel>) : RecyclerView.Adapter<disawarwinhistoryAdapter.ViewHolder>() {
    private var onItemClickListener: ItemClickListener? = null
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var mainlayout:LinearLayout
        var tvtitle:TextView = itemView.findViewById(R.id.tvtitle)
        var tvdate:TextView = itemView.findViewById(R.id.tvdate)
        var tvamount:TextView = itemView.findViewById(R.id.tvamount)
        var rl:RelativeLayout = itemView.findViewById(R.id.rl)
        var tvwith:TextView = itemView.findViewById(R.id.tvwith)



    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): disawarwinhistoryAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.winningresquesthistorylist, parent, false )
        return disawarwinhistoryAdapter.ViewHolder(view)
    }

    override fun onBindViewHolder(holder: disawarwinhistoryAdapter.ViewHolder, position: Int) {
        // The amount is used as text, so an amount of "50" is shown as "50 Points".
        holder.tvamount.text = result[position].amount + " Points"
        holder.tvtitle.text = result[position].game_name + " (" + result[position].pana + ")"
        holder.tvdate.text = result[position].wining_date
        holder.tvwith.text = "Bid#-" + result[position].tx_request_number

        // Each bind attaches a new click listener, replacing the old one, so a recycled row
        // reports the item it was most recently bound to.
        holder.rl.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (onItemClickListener != null) {
                    // The date is passed through the parameter named category_id; no other value
                    // reaches the listener.
                    onItemClickListener!!.onItemClick(holder.rl, result[position].wining_date)
                }

            }
        })
    }
    override fun getItemCount(): Int {
        return result.size
    }
    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String)
    }
    /**
     * The listener is looked up when a click happens, so setting it after rows are bound still
     * works for rows already on screen.
     */
    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener = clickListener
    }

}
