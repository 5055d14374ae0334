// Stand-in for the ss.com.bannerslider library (not served here): one slide, an ImageView filled by the loader given to Slider.init.
package ss.com.bannerslider.viewholder

import android.widget.ImageView
import ss.com.bannerslider.Slider

class ImageSlideViewHolder(val itemView: ImageView) {

    fun bindImageSlide(url: String) {
        val service = Slider.imageLoadingService
            ?: throw IllegalStateException("Call Slider.init(ImageLoadingService) before binding slides")
        service.loadImage(url, itemView)
    }
}
