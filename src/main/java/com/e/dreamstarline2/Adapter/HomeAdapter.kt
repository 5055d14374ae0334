/*
 * Binds a list of HomeModel games to rows of the homelist layout, showing each game's name, open
 * and close times, a status message and result digits taken from open_result and close_result. The
 * rvstatus flag given at construction applies to every row: when it is "0", the message and play
 * image are hidden and taps on the play button do nothing. Otherwise msg_status "1" makes the play
 * button spin, and a tap opens Dashboard with the game's name and id; any other msg_status
 * vibrates the device and shakes the row. The calendar icon opens WebViewActivity with the game's
 * chart URL.
 */
package com.e.dreamstarline2.Adapter

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.e.dreamstarline2.Dashboard
import com.e.dreamstarline2.Model.HomeModel
import com.e.dreamstarline2.R
import com.e.dreamstarline2.WebViewActivity
import com.romainpiel.shimmer.Shimmer
import com.romainpiel.shimmer.ShimmerTextView

class HomeAdapter(
    val context: Context,
    val result: ArrayList<HomeModel>,
    val rvstatus: String
) : RecyclerView.Adapter<HomeAdapter.ViewHolder>() {
    /**
     * Holds the listener set through setItemClickListener; each later call replaces it.
     */
    private var onItemClickListener: ItemClickListener? = null
    /**
     * attachToRoot is false so that RecyclerView attaches the inflated row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.homelist, parent, false)
        return ViewHolder(v)
    }

    /**
     * Each view property is set on every bind, in both branches, so a recycled row never keeps
     * text, colors or animation from the game it showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvtitle.text = result[position].game_name

        holder.tvopentime.text = "Open: " + result[position].open_time
        holder.tvclosetime.text = "Close: " + result[position].close_time
        // Only the exact string "0" hides the message and play image; any other value, empty
        // included, shows them.
        if (rvstatus.equals("0")) {
            holder.tvmsg.visibility = View.INVISIBLE
            holder.imgplay.visibility = View.INVISIBLE

        } else {
            holder.imgplay.visibility = View.VISIBLE
            holder.tvmsg.visibility = View.VISIBLE
        }
        holder.tvmsg.text = result[position].msg

        // Only msg_status "1" uses the green text color. Every other value, including empty, uses
        // red; the button stays enabled so that a tap on a closed market can shake it.
        if (result[position].msg_status == "1") {
            holder.tvmsg.setTextColor(holder.imgbtn.resources.getColor(R.color.greenhome))


        } else {
            holder.tvmsg.setTextColor(holder.imgbtn.resources.getColor(R.color.homered))

        }
        // A recycled row keeps the shimmer its message and title already run; others start one.
        val shimmer = Shimmer()
        if (!holder.tvmsg.isShimmering) shimmer.start(holder.tvmsg)
        if (!holder.tvtitle.isShimmering) shimmer.start(holder.tvtitle)


        // Digits 0-2 and 4 of the open result, 0 and 2-4 of the close result; "*" while not declared
        if (result[position].open_result.equals("") && result[position].close_result.equals("")) {
            holder.tvstar.text = "*"
            holder.tvstar1.text = "*"
            holder.tvstar2.text = "*"
            holder.tvstar3.text = "-"
            holder.tvstar4.text = "*"
            holder.tvstar5.text = "*"
            holder.tvstar6.text = "-"
            holder.tvstar7.text = "*"
            holder.tvstar8.text = "*"
            holder.tvstar9.text = "*"

        } else if (!result[position].open_result.equals("") && !result[position].close_result.equals("")) {
            holder.tvstar.text = result[position].open_result.substring(0, 1)
            holder.tvstar1.text = result[position].open_result.substring(1, 2)
            holder.tvstar2.text = result[position].open_result.substring(2, 3)
            holder.tvstar3.text = "-"
            holder.tvstar4.text = result[position].open_result.substring(4, 5)
            holder.tvstar5.text = result[position].close_result.substring(0, 1)
            holder.tvstar6.text = "-"
            holder.tvstar7.text = result[position].close_result.substring(2, 3)
            holder.tvstar8.text = result[position].close_result.substring(3, 4)
            holder.tvstar9.text = result[position].close_result.substring(4, 5)
        } else if (!result[position].open_result.equals("")) {
            holder.tvstar.text = result[position].open_result.substring(0, 1)
            holder.tvstar1.text = result[position].open_result.substring(1, 2)
            holder.tvstar2.text = result[position].open_result.substring(2, 3)
            holder.tvstar3.text = "-"
            holder.tvstar4.text = result[position].open_result.substring(4, 5)
            holder.tvstar5.text = "*"
            holder.tvstar6.text = "-"
            holder.tvstar7.text = "*"
            holder.tvstar8.text = "*"
            holder.tvstar9.text = "*"
        } else {
            holder.tvstar.text = "*"
            holder.tvstar1.text = "*"
            holder.tvstar2.text = "*"
            holder.tvstar3.text = "-"
            holder.tvstar4.text = "*"
            holder.tvstar5.text = result[position].close_result.substring(0, 1)
            holder.tvstar6.text = "-"
            holder.tvstar7.text = result[position].close_result.substring(2, 3)
            holder.tvstar8.text = result[position].close_result.substring(3, 4)
            holder.tvstar9.text = result[position].close_result.substring(4, 5)
        }

        // A new listener is set on each bind and replaces the one from the row's previous
        // position.
        holder.tvcalender.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("id", result[position].game_chart_url)
                context.startActivity(intent)
            }

        })
        // The spin is set or cleared on each bind; without clearAnimation, a recycled row that
        // showed an open game would keep rotating.
        if (result[position].msg_status == "1") {


            holder.imgbtn.animation = AnimationUtils.loadAnimation(context, R.anim.rotation)


        } else {
            holder.imgbtn.clearAnimation()
        }

        holder.imgbtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {


                // With rvstatus "0", the button is inert even though it still has a listener.
                if (rvstatus != "0") {
                    if (result[position].msg_status.equals("1")) {
                        var intent = Intent(context, Dashboard::class.java)
                        intent.putExtra("title", result[position].game_name)
                        intent.putExtra("id", result[position].game_id)
                        context.startActivity(intent)


                    } else {
                        // A 500 ms buzz tells the user that this game cannot be played now.
                        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                        // VibrationEffect exists only from API 26, so older devices use the
                        // long-duration overload.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator.vibrate(
                                VibrationEffect.createOneShot(
                                    500,
                                    VibrationEffect.DEFAULT_AMPLITUDE
                                )
                            );
                        } else {
                            vibrator.vibrate(500);
                        }
                        val shake: Animation =
                            AnimationUtils.loadAnimation(context, R.anim.shake)
                        // The shake runs on the whole row container, not just the button.
                        holder.rl1.startAnimation(shake)
                    }
                }

            }

        })
    }

    /**
     * result is the caller's own ArrayList, so any change to it must be followed by a notify call
     * on this adapter.
     */
    override fun getItemCount(): Int {
        return result.size
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        onItemClickListener = clickListener
    }

    /**
     * Looks up each child view once, when the row is created, so binds only reuse the stored
     * references.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvcalender: ImageView = itemView.findViewById(R.id.tvcalender)
        var rl1: RelativeLayout = itemView.findViewById(R.id.rl1)
        lateinit var mainlayout: LinearLayout
        var tvtitle: ShimmerTextView = itemView.findViewById(R.id.tvtitle)
        var imgplay: ImageView = itemView.findViewById(R.id.imgplay)
        var tvopentime: TextView = itemView.findViewById(R.id.tvopentime)
        var tvclosetime: TextView = itemView.findViewById(R.id.tvclosetime)
        var tvmsg: ShimmerTextView = itemView.findViewById(R.id.tvmsg)
        var imgbtn: ImageView = itemView.findViewById(R.id.imgbtn)
        var tvstar: TextView = itemView.findViewById(R.id.tvstar)
        var tvstar1: TextView = itemView.findViewById(R.id.tvstar1)
        var tvstar2: TextView = itemView.findViewById(R.id.tvstar2)
        var tvstar3: TextView = itemView.findViewById(R.id.tvstar3)
        var tvstar4: TextView = itemView.findViewById(R.id.tvstar4)
        var tvstar5: TextView = itemView.findViewById(R.id.tvstar5)
        var tvstar6: TextView = itemView.findViewById(R.id.tvstar6)
        var tvstar7: TextView = itemView.findViewById(R.id.tvstar7)
        var tvstar8: TextView = itemView.findViewById(R.id.tvstar8)
        var tvstar9: TextView = itemView.findViewById(R.id.tvstar9)


    }

    /**
     * Callback that gets the tapped view, a category id and a game name; the adapter keeps one
     * through setItemClickListener.
     */
    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String, gamename: String)

    }
}
