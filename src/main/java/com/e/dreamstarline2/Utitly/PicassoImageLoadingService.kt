package com.e.dreamstarline2.Utitly

import android.content.Context
import android.widget.ImageView
import com.squareup.picasso.Picasso
import ss.com.bannerslider.ImageLoadingService

/** Loads the banner slider's images with Picasso. */
class PicassoImageLoadingService(val context: Context) : ImageLoadingService {
    override fun loadImage(url: String, imageView: ImageView) {
        Picasso.get().load(url).into(imageView)
    }
}
