/*
 * Shows a removable list of entries in a RecyclerView, each built from a BitformModel with its
 * digits, points and session. The typescreen value picks one of two card layouts inside the same
 * inflated row: exactly "1" fills the single-digit card, and any other value fills the card that
 * also shows close digits. Tapping a row's image reports its points to the registered
 * ItemClickListener, then deletes the entry from result and redraws the list. If no listener has
 * been set through setItemClickListener, a tap still removes the row and reports nothing.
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

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.e.dreamstarline2.Model.BitformModel
import com.e.dreamstarline2.R

/**
 * result is held by reference, so removals here also change the ArrayList the caller passed in.
 */
class BitFormAdapter(
    val context: Context,
    val result: ArrayList<BitformModel>,
    val typescreen: String
) : RecyclerView.Adapter<BitFormAdapter.ViewHolder>() {
    private var onItemClickListener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            ViewHolder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.bitformlist, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // This is a string comparison, so only exactly "1" selects the first card, and values such
        // as "01" or " 1" fall through to the close-digits card.
        if(typescreen.equals("1")){
            holder.rllist.visibility=View.VISIBLE
            holder.tvdigits.text = result[position].digits
            // Points are shown with a suffix, so a value of "50" reads "50 Points".
            holder.tvpoints.text = result[position].points + " Points"
            holder.tvtime.text = result[position].session
            holder.img.setOnClickListener {
                if (onItemClickListener != null) {
                    // The listener receives the row's points. It runs before the removal, so it still
                    // reads the tapped entry.
                    onItemClickListener?.onItemClick(holder.img, result[position].points)
                }

                result.removeAt(position)
                // A full refresh rebinds every row, so the rows below the removed one shift up and
                // get new click handlers that hold their new positions.
                this.notifyDataSetChanged()
            }
        }else{
            holder.rllist1.visibility=View.VISIBLE
            holder.tvdigits1.text = result[position].digits
            holder.tvclosedigits1.text = result[position].digitsclose
            holder.tvpoints1.text = result[position].points + " Points"
            holder.tvtime1.text = result[position].session
            holder.img1.setOnClickListener {
                if (onItemClickListener != null) {
                    onItemClickListener?.onItemClick(holder.img1, result[position].points)
                }

                result.removeAt(position)
                this.notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {

        return result.size
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener = clickListener
    }

    /**
     * Holds the views of both card variants, and each binding fills only the one that typescreen
     * picks.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var mainlayout: LinearLayout
        var img: ImageView = itemView.findViewById(R.id.img)
        var rl: RelativeLayout = itemView.findViewById(R.id.rl)
        var tvdigits: TextView = itemView.findViewById(R.id.tvdigits)
        var tvpoints: TextView = itemView.findViewById(R.id.tvpoints)
        var tvtime: TextView = itemView.findViewById(R.id.tvtime)

        var rllist: CardView = itemView.findViewById(R.id.rllist)

        var tvclosedigits1: TextView = itemView.findViewById(R.id.tvclosedigits1)
        var tvdigits1: TextView = itemView.findViewById(R.id.tvdigits1)
        var tvpoints1: TextView = itemView.findViewById(R.id.tvpoints1)
        var tvtime1: TextView = itemView.findViewById(R.id.tvtime1)
        var img1: ImageView = itemView.findViewById(R.id.img1)
        var rllist1: CardView = itemView.findViewById(R.id.rllist1)

    }

    interface ItemClickListener {
        fun onItemClick(view: View, points: String)
    }
}
