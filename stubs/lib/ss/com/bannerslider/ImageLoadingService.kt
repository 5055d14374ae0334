// Stand-in for the ss.com.bannerslider library (not served here): the image loader the app hands to Slider.init.
package ss.com.bannerslider

import android.widget.ImageView

/** Loads one slide's image from its URL into the slide's ImageView. */
interface ImageLoadingService {
    fun loadImage(url: String, imageView: ImageView)
}
