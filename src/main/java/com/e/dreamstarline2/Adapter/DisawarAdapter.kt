/*
 * Shows each ResultGalidesawar entry as a disawargameshome row with its game name, open and close
 * times, message and two one-character result slots. onCreateViewHolder inflates the row, the
 * ViewHolder looks up its views once, and onBindViewHolder fills them from result[position] each
 * time a row is shown. msgStatus controls two things: whether the rlplay view is shown with the
 * rotation animation, and what a tap on the rl1 row does. With 1 the tap starts the disawargames
 * activity for that game; otherwise it vibrates for 500 ms and shakes the row.
 */
package com.e.dreamstarline2.Adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.e.dreamstarline2.Model.ResultGalidesawar
import com.e.dreamstarline2.R
import com.e.dreamstarline2.disawargames

import java.util.ArrayList

class DisawarAdapter(val context: Context, val result: ArrayList<ResultGalidesawar>) : RecyclerView.Adapter<DisawarAdapter.ViewHolder>() {

    private var onItemClickListener: ItemClickListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DisawarAdapter.ViewHolder {
        val v1 = LayoutInflater.from(parent.context).inflate(R.layout.disawargameshome, parent, false)
        return ViewHolder(v1)
    }

    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(holder: DisawarAdapter.ViewHolder, @SuppressLint("RecyclerView") position: Int) {


        holder.tvtitle.text = result[position].gameName
        holder.tvopentime.text = "Open: " + result[position].openTime
        holder.tvclosetime.text = "Close: " + result[position].closeTime
        holder.tvmsg.text = result[position].msg
        // The two slots show the first two characters of openResult whenever openResult is
        // non-empty, whatever closeResult holds; for example, openResult "47" shows "4" and "7".
        // When both are empty, or only closeResult is set, each slot shows "*". A non-empty
        // openResult needs at least two characters, or substring(1, 2) throws.
        if (result[position].openResult == ""&& result[position].closeResult == "") {
            holder.tvstar.setText("*")
            holder.tvstar1.setText("*")
        }else if (result[position].openResult != ""&& result[position].closeResult != "") {

            holder.tvstar.setText(result[position].openResult.substring(0, 1))
            holder.tvstar1.setText(result[position].openResult.substring(1, 2))

        }else if(result[position].openResult != ""){
            holder.tvstar.setText(result[position].openResult.substring(0, 1))
            holder.tvstar1.setText(result[position].openResult.substring(1, 2))


        } else{
            // Reached only when openResult is empty and closeResult is not.
            holder.tvstar.setText("*")
            holder.tvstar1.setText("*")
        }
        // msgStatus 1 marks a playable game; the same test decides the click behaviour below.
        if(result[position].msgStatus==1){
            holder.imgbtn.visibility=View.VISIBLE
            holder.imgbtn.setAnimation(AnimationUtils.loadAnimation(context,R.anim.rotation))

        }
        else{
            // INVISIBLE hides the view but keeps its space in the row, so the layout does not
            // shift between open and closed games.
            holder.imgbtn.visibility=View.INVISIBLE

        }
        // A new listener replaces the old one on every bind and captures the position this row was
        // bound at.
        holder.playrelay.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // This compares the boxed msgStatus with 1, the same condition as the visibility
                // check above.
                if(Integer.valueOf(result[position].msgStatus).equals(1)){

                    // The target activity receives the game name under "title" and the game id
                    // under "id".
                    val i1=Intent(context,disawargames::class.java)
                    i1.putExtra("title",result[position].gameName)
                    i1.putExtra("id",result[position].gameId)
                    context.startActivity(i1)
                }
                else{
                    // Closed game: vibrate and shake the row instead of opening it
                    val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

                  // API 26 and above use VibrationEffect; older versions fall back to
                  // vibrate(long). Both vibrate for 500 ms.
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
                    } else {
                        v.vibrate(500)
                    }

                    val shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake)
                    holder.playrelay.startAnimation(shakeAnimation)
                }

            }
        })

    }



    /**
     * One row per entry; an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return result.size
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        onItemClickListener = clickListener
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)  {

        var tvstar:TextView
        var tvstar1:TextView
        var tvtitle:TextView
        var tvopentime:TextView
        var tvclosetime:TextView
        lateinit var mainrelayhome:RelativeLayout
        var tvmsg:TextView
        var imgbtn:RelativeLayout
        var playrelay:RelativeLayout


        init {
            tvmsg=itemView.findViewById(R.id.tvmsg)
            playrelay=itemView.findViewById(R.id.rl1)
            tvstar=itemView.findViewById(R.id.tvstar)
            tvstar1=itemView.findViewById(R.id.tvstar1)
            tvtitle=itemView.findViewById(R.id.tvtitle)
            tvopentime=itemView.findViewById(R.id.tvopentime)
            tvclosetime=itemView.findViewById(R.id.tvclosetime)
            imgbtn=itemView.findViewById(R.id.rlplay)
        }
    }

    /**
     * Callback type accepted by setItemClickListener, carrying the clicked view, a category id and
     * a game name.
     */
    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String, gamename: String)
    }
}
