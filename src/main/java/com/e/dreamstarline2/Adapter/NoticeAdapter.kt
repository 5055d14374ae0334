/*
 * Binds NoticeModel entries to noticelist rows, filling the title, message and date text views
 * from the result list. RecyclerView calls onCreateViewHolder to inflate a row and
 * onBindViewHolder to fill it, and getItemCount limits positions to result.size. Clicking a row's
 * rl layout hands the notice_title at that position to the listener registered with
 * setItemClickListener, if there is one.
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

import com.e.dreamstarline2.Model.NoticeModel
import com.e.dreamstarline2.R

import java.util.ArrayList

class NoticeAdapter(val context: Context, val result: ArrayList<NoticeModel>):

    RecyclerView.Adapter<NoticeAdapter.ViewHolder>() {

    /**
     * Null until setItemClickListener is called, and a tap with no listener is ignored.
     */
    private var onItemClickListener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoticeAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.noticelist, parent, false)
        return NoticeAdapter.ViewHolder(view)
    }

    /**
     * Example: with three notices, position 2 shows result[2]'s title, message and date. Views are
     * reused, so all three texts must be overwritten on every bind or a row would keep stale text.
     */
    override fun onBindViewHolder(holder: NoticeAdapter.ViewHolder, position: Int) {

        holder.tvtitle.text = result[position].notice_title
        holder.tvmsg.text = result[position].notice_msg
        holder.tvdate.text = result[position].notice_date

        // A new handler is attached on every bind and replaces the one left from the row's
        // previous item, so a reused row reports the title of the item it now shows.
        holder.rl.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(holder.rl, result[position].notice_title)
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
        fun onItemClick(view: View, noticeTitle:String)
    }

    /**
     * Each lookup throws at creation if noticelist lacks one of these ids or holds a different view
     * type there.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvdate: TextView = itemView.findViewById(R.id.tvdate)
        var tvtitle: TextView = itemView.findViewById(R.id.tvtitle)
        var tvmsg: TextView = itemView.findViewById(R.id.tvmsg)
        lateinit var mainlayout: LinearLayout
        var rl: RelativeLayout = itemView.findViewById(R.id.rl)

    }

}
