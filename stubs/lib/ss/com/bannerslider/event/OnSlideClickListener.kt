// Stand-in for the ss.com.bannerslider library (not served here): told which slide was tapped.
package ss.com.bannerslider.event

fun interface OnSlideClickListener {
    fun onSlideClick(position: Int)
}
