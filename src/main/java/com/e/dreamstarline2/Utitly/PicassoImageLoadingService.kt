package com.e.dreamstarline2.Utitly

import android.content.Context
import android.widget.ImageView
import com.squareup.picasso.Picasso
import ss.com.bannerslider.ImageLoadingService

/** Loads the banner slider's images with Picasso. */
class PicassoImageLoadingService(val context: Context) : ImageLoadingService {
    /** Built from the context given: Picasso.get() needs Picasso's own content provider, which this build does not register. */
    private val picasso by lazy { Picasso.Builder(context).build() }

    override fun loadImage(url: String, imageView: ImageView) {
        picasso.load(url).into(imageView)
    }
}
