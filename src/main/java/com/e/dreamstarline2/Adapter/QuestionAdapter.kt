/*
 * Shows each QuestionModel's ques_title in a questionlist row and reports taps by question id.
 * onBindViewHolder fills the single text view and puts the click handler on that same view, so
 * only taps on the text register. The id at the bound position goes to the listener set with
 * setItemClickListener.
 */
package com.e.dreamstarline2.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.e.dreamstarline2.Model.QuestionModel
import com.e.dreamstarline2.R

import java.util.ArrayList

class QuestionAdapter(val context: Context, val result: ArrayList<QuestionModel>):

    RecyclerView.Adapter<QuestionAdapter.ViewHolder>() {

    /**
     * Null by default, so taps before a listener is set are dropped.
     */
    private var onItemClickListener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.questionlist, parent, false)
        return QuestionAdapter.ViewHolder(view)
    }

    override fun onBindViewHolder(holder: QuestionAdapter.ViewHolder, position: Int) {
        holder.tvtext.text = result[position].ques_title

        // Example: tapping the row bound at position 0 passes result[0].ques_id, not the title
        // shown on screen.
        holder.tvtext.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener!!.onItemClick(holder.tvtext, result[position].ques_id)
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
        fun onItemClick(view: View, quesId:String)
    }

    /**
     * The lookup throws at creation if questionlist has no TextView with id tvtext.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvtext: TextView = itemView.findViewById(R.id.tvtext)

    }

}
