// Stand-in for the ss.com.bannerslider library (not served here): the adapter that supplies a Slider's slides.
package ss.com.bannerslider.adapters

import ss.com.bannerslider.viewholder.ImageSlideViewHolder

abstract class SliderAdapter {
    abstract fun getItemCount(): Int

    /** Called once for each slide, the first time the slider shows it. */
    abstract fun onBindImageSlide(position: Int, viewHolder: ImageSlideViewHolder)
}
