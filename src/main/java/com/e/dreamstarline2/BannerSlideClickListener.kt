/*
 * Singleton listener the banner slider calls with a tapped slide's position.
 */
package com.e.dreamstarline2

import ss.com.bannerslider.event.OnSlideClickListener

internal object BannerSlideClickListener : OnSlideClickListener {

    override fun onSlideClick(position: Int) {
        "$position"
    }
}
