/*
 * Binds a list of HomeModel rows into homestarlist item views for a RecyclerView.
 * onCreateViewHolder inflates one row and the ViewHolder caches its child views. onBindViewHolder
 * then fills each row from the entry at that position: title, open and close times, a shimmering
 * message, a button and a ten-cell digit strip. The adapter-wide rvstatus flag decides whether the
 * message and play icon show on every row, while each row's own msg_status sets the colour and
 * button state.
 */
package com.e.dreamstarline2.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.e.dreamstarline2.Model.HomeModel
import com.e.dreamstarline2.R
import com.romainpiel.shimmer.Shimmer
import com.romainpiel.shimmer.ShimmerTextView

/**
 * The result list is read by position on each bind, so changes to it need a matching notify call
 * before the RecyclerView shows them.
 */
class HomeStarAdapter (val context: Context, val result: ArrayList<HomeModel>,val rvstatus: String)
    :RecyclerView.Adapter<HomeStarAdapter.ViewHolder>(){

    private var onItemClickListener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType:Int): ViewHolder {
        val view= LayoutInflater.from(parent.context).inflate(R.layout.homestarlist,parent,false)
        return  ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return  result.size
    }

    /**
     * Each view is set in both branches because holders are recycled and would otherwise keep the
     * previous row's visibility, animation, enabled state or digits.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvtitle.setText(result.get(position).game_name)
        // The shimmer starts only when the holder is not already shimmering, so a recycled holder
        // is not given a second animation.
        if (!holder.tvmsg.isShimmering) Shimmer().start(holder.tvmsg)
        holder.tvopentime.setText("Open: "+result.get(position).open_time)
        holder.tvclosetime.setText("Close: "+result.get(position).close_time)

        // INVISIBLE rather than GONE keeps the space of both views, so the row layout is the same
        // whichever way the flag is set.
        if(rvstatus.equals("0")){
            holder.tvmsg.visibility = View.INVISIBLE
            holder.imgplay.visibility = View.INVISIBLE
        }else{
            holder.imgplay.visibility = View.VISIBLE
            holder.tvmsg.visibility = View.VISIBLE
        }


        holder.tvmsg.setText(result.get(position).msg)
        // Only the exact string "1" counts as active: the button spins and is enabled, with green
        // text. Any other value stops the spin, disables the button and makes the text red.
        if(result.get(position).msg_status.equals("1")){
            holder.imgbtn.setAnimation(AnimationUtils.loadAnimation(context, R.anim.rotation))
            holder.imgbtn.setEnabled(true)
            holder.tvmsg.setTextColor(holder.imgbtn.getResources().getColor(R.color.greenhome))
        }else{
            holder.imgbtn.clearAnimation()
            holder.imgbtn.setEnabled(false)
            holder.tvmsg.setTextColor(holder.imgbtn.getResources().getColor(R.color.homered))

        }

       // Open result is shown as "ddd-d", close result as "d-ddd"; missing digits become "*"
       if(result.get(position).open_result.equals("") && result.get(position).close_result.equals("")){
           // Neither result is known yet, so every digit cell gets a placeholder and only the two
           // separator cells show a dash.
           holder.tvstar.setText("*")
           holder.tvstar1.setText("*")
           holder.tvstar2.setText("*")
           holder.tvstar3.setText("-")
           holder.tvstar4.setText("*")
           holder.tvstar5.setText("*")
           holder.tvstar6.setText("-")
           holder.tvstar7.setText("*")
           holder.tvstar8.setText("*")
           holder.tvstar9.setText("*")

       }else if(result.get(position).open_result !="" && result.get(position).close_result !=""){
           // Each non-empty result must be at least five characters long, or substring throws.
           // Index 3 of open_result and index 1 of close_result are skipped, and a literal dash is
           // shown in their place. For example, open "123-4" and close "5-678" give 1 2 3 - 4 5 -
           // 6 7 8 from tvstar to tvstar9.
           holder.tvstar.setText(result.get(position).open_result.substring(0,1))
           holder.tvstar1.setText(result.get(position).open_result.substring(1,2))
           holder.tvstar2.setText(result.get(position).open_result.substring(2,3))
           holder.tvstar3.setText("-")
           holder.tvstar4.setText(result.get(position).open_result.substring(4,5))

           holder.tvstar5.setText(result.get(position).close_result.substring(0,1))
           holder.tvstar6.setText("-")
           holder.tvstar7.setText(result.get(position).close_result.substring(2,3))
           holder.tvstar8.setText(result.get(position).close_result.substring(3,4))
           holder.tvstar9.setText(result.get(position).close_result.substring(4,5))

        }else if(result.get(position).open_result !=""){
           holder.tvstar.setText(result.get(position).open_result.substring(0,1))
           holder.tvstar1.setText(result.get(position).open_result.substring(1,2))
           holder.tvstar2.setText(result.get(position).open_result.substring(2,3))
           holder.tvstar3.setText("-")
           holder.tvstar4.setText(result.get(position).open_result.substring(4,5))
           holder.tvstar5.setText("*")
           holder.tvstar6.setText("-")
           holder.tvstar7.setText("*")
           holder.tvstar8.setText("*")
           holder.tvstar9.setText("*")

       }else{
           // This branch is reached only when open_result is empty and close_result is not, so
           // only the close side is read.
           holder.tvstar.setText("*")
           holder.tvstar1.setText("*")
           holder.tvstar2.setText("*")
           holder.tvstar3.setText("-")
           holder.tvstar4.setText("*")
           holder.tvstar5.setText(result.get(position).close_result.substring(0,1))
           holder.tvstar6.setText("-")
           holder.tvstar7.setText(result.get(position).close_result.substring(2,3))
           holder.tvstar8.setText(result.get(position).close_result.substring(3,4))
           holder.tvstar9.setText(result.get(position).close_result.substring(4,5))

        }
    }
    /**
     * Every row view is looked up once per holder, so binding does no view searches.
     */
    public class ViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView){
        lateinit var mainlayout:LinearLayout
        var rl1:RelativeLayout
        var tvtitle:TextView
        var imgplay:ImageView
        var tvopentime:TextView
        var tvclosetime:TextView
        var tvmsg: ShimmerTextView
        var imgbtn:ImageView
        var tvstar:TextView
        var tvstar1:TextView
        var tvstar2:TextView
        var tvstar3:TextView
        var tvstar4:TextView
        var tvstar5:TextView
        var tvstar6:TextView
        var tvstar7:TextView
        var tvstar8:TextView
        var tvstar9:TextView

        init {

            rl1=itemView.findViewById(R.id.rl1)
            tvtitle=itemView.findViewById(R.id.tvtitle)
            imgplay=itemView.findViewById(R.id.imgplay)
            tvopentime=itemView.findViewById(R.id.tvopentime)
            tvclosetime=itemView.findViewById(R.id.tvclosetime)
            tvmsg=itemView.findViewById(R.id.tvmsg)
            imgbtn=itemView.findViewById(R.id.imgbtn)
            tvstar=itemView.findViewById(R.id.tvstar)
            tvstar1=itemView.findViewById(R.id.tvstar1)
            tvstar2=itemView.findViewById(R.id.tvstar2)
            tvstar3=itemView.findViewById(R.id.tvstar3)
            tvstar4=itemView.findViewById(R.id.tvstar4)
            tvstar5=itemView.findViewById(R.id.tvstar5)
            tvstar6=itemView.findViewById(R.id.tvstar6)
            tvstar7=itemView.findViewById(R.id.tvstar7)
            tvstar8=itemView.findViewById(R.id.tvstar8)
            tvstar9=itemView.findViewById(R.id.tvstar9)

        }

    }

    /**
     * Stores a single listener, replacing any earlier one.
     */
    fun setItemClickListener(clickListener: ItemClickListener) {
        onItemClickListener = clickListener
    }

    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String, gamename: String)
    }
}
