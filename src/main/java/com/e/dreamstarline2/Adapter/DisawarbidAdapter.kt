/*
 * Shows disawarbidModel entries as bitformlist rows that can be removed. Tapping a row's img view
 * passes that entry's points to the listener set through setItemClickListener. The entry is then
 * removed from result and every row is redrawn. Because result is the list the caller passed in,
 * the caller sees the removal too. With typescreen "1", binding also hides tvtime and fills the
 * card with digits and points; any other value only wires up the remove tap.
 */
package com.e.dreamstarline2.Adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.e.dreamstarline2.Model.disawarbidModel
import com.e.dreamstarline2.R

import java.util.ArrayList

class DisawarbidAdapter(val context: Context, val result: ArrayList<disawarbidModel>,val typescreen:String) : RecyclerView.Adapter<DisawarbidAdapter.ViewHolder>() {

    private var onItemClickListener: ItemClickListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DisawarbidAdapter.ViewHolder {
        val v1 = LayoutInflater.from(parent.context).inflate(R.layout.bitformlist, parent, false)
        return ViewHolder(v1)
    }

    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(holder: DisawarbidAdapter.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        if(typescreen.equals("1")){
            // GONE drops tvtime from the layout entirely, so the card content moves up.
            holder.tvtime.visibility=View.GONE
            holder.rllist.visibility=View.VISIBLE
            holder.tvdigits.text=result[position].digits
            holder.tvpoints.text=result[position].points
            holder.img1.setOnClickListener(object:View.OnClickListener{
                override fun onClick(p0: View?) {
                    // The listener is called before removal, so result[position] still refers to
                    // the tapped entry. If no listener has been set, the safe call skips it and
                    // the entry is still removed.
                    onItemClickListener?.onItemClick(holder.img1,result[position].points)
                    // removeAt moves later entries down one index. notifyDataSetChanged then
                    // rebinds every row, so each listener captures its new position. For example,
                    // with 3 entries, tapping index 1 leaves 2, and the old index 2 is rebound at
                    // 1.
                    result.removeAt(position)
                    notifyDataSetChanged()
                }
            })
        }
        else{
            // Here tvtime, the card visibility and the texts keep their inflated state; only the
            // remove tap is wired.
            holder.img1.setOnClickListener(object:View.OnClickListener{
                override fun onClick(p0: View?) {
                    onItemClickListener?.onItemClick(holder.img1,result[position].points)
                    result.removeAt(position)
                    notifyDataSetChanged()
                }
            })
        }

    }



    /**
     * Shrinks by one after each remove tap, as the count is read from the same list.
     */
    override fun getItemCount(): Int {
        return result.size
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        onItemClickListener = clickListener
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)  {

        var tvtime: TextView
        var tvdigits: TextView
        var tvpoints: TextView
        var rl : RelativeLayout
        var rllist: CardView
        var img1:ImageView
        lateinit var mainlayout:LinearLayout


        init {
            tvtime = itemView.findViewById(R.id.tvtime)
            rl = itemView.findViewById(R.id.rl)
            tvdigits = itemView.findViewById(R.id.tvdigits)
            tvpoints = itemView.findViewById(R.id.tvpoints)
            rllist = itemView.findViewById(R.id.rllist)
            img1 = itemView.findViewById(R.id.img)

        }
    }

    /**
     * Callback type reporting the tapped view and the removed entry's points string.
     */
    interface ItemClickListener {
        fun onItemClick(view: View, points: String)
    }
}
