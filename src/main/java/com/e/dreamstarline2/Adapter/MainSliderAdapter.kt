/*
 * Supplies banner slides from a list of strings, handing the string at each position to
 * bindImageSlide. The slide count is the list size.
 */
package com.e.dreamstarline2.Adapter

import android.content.Context
import android.widget.Toast

import java.util.ArrayList

import ss.com.bannerslider.adapters.SliderAdapter
import ss.com.bannerslider.viewholder.ImageSlideViewHolder

class MainSliderAdapter(var context: Context, var slideritems:ArrayList<String>):SliderAdapter() {
    override fun getItemCount(): Int
    {
        return  slideritems.size
    }

    override fun onBindImageSlide(position: Int, viewHolder: ImageSlideViewHolder) {

        viewHolder.bindImageSlide(slideritems.get(position))
        // A fresh listener is set on every bind, replacing the one left on a reused holder. A tap
        // shows a short toast.
        viewHolder.itemView.setOnClickListener {
            Toast.makeText(context,"hiiiiiiii",Toast.LENGTH_SHORT).show()
        }
    }
}
