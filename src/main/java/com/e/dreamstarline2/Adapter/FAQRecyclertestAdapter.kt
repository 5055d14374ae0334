/*
 * Shows a list of expandable rows, each with a title, an icon and up to six sub-entries. Each
 * sub-entry has an image and a label, and tapping it starts an activity chosen by that slot's id
 * string. Whether a row is expanded is kept in a SparseBooleanArray keyed by adapter position. The
 * expandable layout's listener writes to it, and each bind reads it back to restore the expansion
 * and the arrow's rotation. Every holder is marked not recyclable, so each bind fills a holder the
 * RecyclerView will not hand back for another position.
 */
package com.e.dreamstarline2.Adapter

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.util.Log
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.e.dreamstarline2.AddFunds
import com.e.dreamstarline2.BankDetail
import com.e.dreamstarline2.Fundrequesthistory
import com.e.dreamstarline2.ManageAddress
import com.e.dreamstarline2.Model.DarwerListCourse
import com.e.dreamstarline2.R
import com.e.dreamstarline2.TransferPoints
import com.e.dreamstarline2.UpiPayment
import com.e.dreamstarline2.Wallet
import com.e.dreamstarline2.Winninghistory
import com.e.dreamstarline2.Withdrawfund
import com.github.aakira.expandablelayout.ExpandableLayout
import com.github.aakira.expandablelayout.ExpandableLayoutListenerAdapter
import com.github.aakira.expandablelayout.ExpandableLinearLayout
import com.github.aakira.expandablelayout.Utils

class FAQRecyclertestAdapter(val context: Context, val result: List<DarwerListCourse>) : RecyclerView.Adapter<FAQRecyclertestAdapter.ViewHolder>() {
    /**
     * Maps position to whether that row is expanded. Positions never stored read as false, so
     * every row starts collapsed until the user opens it.
     */
    private val expandState = SparseBooleanArray()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_faq_list1, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val course = result!![position]
        holder.setIsRecyclable(false)
        holder.question.setText(course.name)
        // Only the first row gets the wallet icon; every other row gets the bank icon.
        if (position == 0) {
            holder.imgicon.setImageResource(R.drawable.ic_account_balance_wallet_black_24dp)
        } else {
            holder.imgicon.setImageResource(R.drawable.ic_account_balance_black_24dp)
        }
        // Each of the six slots is filled only when its label (s1 to s6) is not an empty string.
        // The slot's image loads through Glide with all disk caching enabled, its RelativeLayout
        // is made visible and the label is set. With an empty label the slot is left as the layout
        // defines it.
        if (course.s1 != "") {
            Glide.with(holder.img1.context).load(result[position].img1).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img1)
            holder.rl1.visibility = View.VISIBLE
            holder.tvdayS1.text = course.s1
        }
        if (course.s2 != "") {
            holder.rl2.visibility = View.VISIBLE
            Glide.with(holder.img2.context).load(result[position].img2).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img2)
            holder.tvdaym1.text = course.s2
        }
        if (course.s3 != "") {
            holder.rl3.visibility = View.VISIBLE
            Glide.with(holder.img3.context).load(result[position].img3).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img3)
            holder.tvdayt1.text = course.s3
        }
        if (course.s4 != "") {
            holder.rl4.visibility = View.VISIBLE
            Glide.with(holder.img4.context).load(result[position].img4).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img4)
            holder.tvdayw1.text = course.s4
        }
        if (course.s5 != "") {
            Glide.with(holder.img5.context).load(result[position].img5).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img5)
            holder.rl5.visibility = View.VISIBLE
            holder.tvdayth1.text = course.s5
        }
        if (course.s6 != "") {
            Glide.with(holder.img6.context).load(result[position].img6).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img6)
            holder.rl6.visibility = View.VISIBLE
            holder.tvdayf1.text = course.s6
        }
        // Sets up the expandable layout for use inside a RecyclerView, gives it the item's own
        // interpolator and restores the stored expanded state for this position.
        holder.expandableLayout.setInRecyclerView(true)
        holder.expandableLayout.setInterpolator(course.interpolator)
        holder.expandableLayout.setExpanded(expandState[position])
        // The listener keeps the arrow and the stored state in step with the layout. Opening
        // animates the arrow from 0 to 180 degrees and records true; closing animates it back and
        // records false. The state is saved under the position captured at bind time.
        holder.expandableLayout.setListener(object : ExpandableLayoutListenerAdapter() {
            override fun onPreOpen() {
                createRotateAnimator(holder.buttonLayout, 0f, 180f).start()
                expandState.put(position, true)
            }

            override fun onPreClose() {
                createRotateAnimator(holder.buttonLayout, 180f, 0f).start()
                expandState.put(position, false)
            }
        })
        // Sets the arrow's rotation directly, with no animation, so a rebound row shows 180
        // degrees when expanded and 0 when collapsed.
        holder.buttonLayout.setRotation(if (expandState[position]) 180f else 0f)
        // Both the arrow and the title toggle the same expandable layout.
        holder.buttonLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onClickButton(holder.expandableLayout)
            }
        })
        holder.question.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onClickButton(holder.expandableLayout)
            }
        })
        // Each sub-entry handler compares its own slot's id string against fixed values. Here slot
        // 1 opens ManageAddress for "9" and Wallet for "3"; any other id does nothing on tap.
        holder.tvdayS1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                Log.e("tvdayS1", "     " + result[position].id1)
                if (result[position].id1.equals("9")) {
                    var intent = Intent(context, ManageAddress::class.java)
                    context.startActivity(intent)
                } else if (result[position].id1.equals("3")) {
                    var intent = Intent(context, Wallet::class.java)
                    context.startActivity(intent)
                }
            }
        })
        holder.tvdaym1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                Log.e("tvdayS1", "   wew  " + result[position].id1)
                // Slot 2 opens AddFunds for id2 "4" and BankDetail for "10".
                if (result[position].id2.equals("4")) {
                    var intent = Intent(context, AddFunds::class.java)
                    context.startActivity(intent)
                } else if (result[position].id2.equals("10")) {
                    var intent = Intent(context, BankDetail::class.java)
                    context.startActivity(intent)
                }

            }
        })

        holder.tvdayt1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Slot 3 opens Withdrawfund for "5". For "11" it opens UpiPayment with upi_type
                // "1"; slots 4 and 5 open the same screen with "2" and "3", so that screen can
                // tell which entry started it.
                if (result[position].id3.equals("5")) {
                    var intent = Intent(context, Withdrawfund::class.java)
                    context.startActivity(intent)
                } else if (result[position].id3.equals("11")) {
                    var intent = Intent(context, UpiPayment::class.java)
                    intent.putExtra("upi_type","1")
                    context.startActivity(intent)
                }
            }
        })
        holder.tvdayw1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Slot 4 opens Fundrequesthistory for "6" and UpiPayment with upi_type "2" for
                // "12".
                if (result[position].id4.equals("6")) {
                    var intent = Intent(context, Fundrequesthistory::class.java)
                    context.startActivity(intent)
                }else if (result[position].id4.equals("12")) {
                    var intent = Intent(context, UpiPayment::class.java)
                    intent.putExtra("upi_type","2")
                    context.startActivity(intent)
                }
            }
        })

        holder.tvdayth1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // Slot 5 opens Winninghistory with the extra screen set to "2" for id5 "7", and
                // UpiPayment with upi_type "3" for "13".
                if (result[position].id5.equals("7")) {
                    var intent = Intent(context, Winninghistory::class.java)
                    intent.putExtra("screen","2")
                    context.startActivity(intent)
                } else if (result[position].id5.equals("13")) {
                    var intent = Intent(context, UpiPayment::class.java)
                    intent.putExtra("upi_type","3")
                    context.startActivity(intent)
                }
            }
        })

        holder.tvdayf1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Slot 6 has a single target: id6 "8" opens TransferPoints.
                if (result[position].id6.equals("8")) {
                    var intent = Intent(context, TransferPoints::class.java)
                    context.startActivity(intent)
                }

            }
        })

    }

    /**
     * Toggling fires the listener set in onBindViewHolder, which rotates the arrow and updates
     * expandState. This method therefore does not touch the state itself.
     */
    private fun onClickButton(expandableLayout: ExpandableLayout) {
        expandableLayout.toggle()
    }

    /**
     * The row count is the size of the list passed in, one row per item.
     */
    override fun getItemCount(): Int {
        return result!!.size
    }

    /**
     * Builds, but does not start, an animator on the view's "rotation" property from one angle to
     * the other over 300 ms. It uses the interpolator that the expandable-layout library's Utils
     * returns for 8. Callers start it themselves, as the open and close listener does.
     */
    fun createRotateAnimator(target: View, from: Float, to: Float): ObjectAnimator {
        val animator: ObjectAnimator = ObjectAnimator.ofFloat(target, "rotation", from, to)
        animator.setDuration(300)
        animator.setInterpolator(Utils.createInterpolator(8))
        return animator
    }

    /**
     * Looks up every child view once, when the holder is created, so binds only assign content.
     * The arrow container is the view with id button.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var img1: ImageView
        var img2: ImageView
        var img3: ImageView
        var img4: ImageView
        var img5: ImageView
        var img6: ImageView
        var imgicon: ImageView
        var rl1: RelativeLayout
        var rl2: RelativeLayout
        var rl3: RelativeLayout
        var rl4: RelativeLayout
        var rl5: RelativeLayout
        var rl6: RelativeLayout
        var question: TextView
        var tvdayS1: TextView
        var tvdaym1: TextView
        var tvdayt1: TextView
        var tvdayw1: TextView
        var tvdayth1: TextView
        var tvdayf1: TextView
        var buttonLayout: RelativeLayout
        var expandableLayout: ExpandableLinearLayout

        /**
         * Each findViewById result is assigned to a non-null property, so the item layout must
         * contain every one of these ids.
         */
        init {
            img1 = v.findViewById(R.id.img1)
            img2 = v.findViewById(R.id.img2)
            img3 = v.findViewById(R.id.img3)
            img4 = v.findViewById(R.id.img4)
            img5 = v.findViewById(R.id.img5)
            img6 = v.findViewById(R.id.img6)
            imgicon = v.findViewById(R.id.imgicon)
            rl1 = v.findViewById(R.id.rl1)
            rl2 = v.findViewById(R.id.rl2)
            rl3 = v.findViewById(R.id.rl3)
            rl4 = v.findViewById(R.id.rl4)
            rl5 = v.findViewById(R.id.rl5)
            rl6 = v.findViewById(R.id.rl6)
            question = v.findViewById(R.id.question)
            tvdayS1 = v.findViewById(R.id.tvdayS1)
            tvdaym1 = v.findViewById(R.id.tvdaym1)
            tvdayt1 = v.findViewById(R.id.tvdayt1)
            tvdayw1 = v.findViewById(R.id.tvdayw1)
            tvdayth1 = v.findViewById(R.id.tvdayth1)
            tvdayf1 = v.findViewById(R.id.tvdayf1)
            buttonLayout = v.findViewById(R.id.button)
            expandableLayout = v.findViewById(R.id.expandableLayout)
        }
    }
}
