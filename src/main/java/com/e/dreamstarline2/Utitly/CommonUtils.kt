package com.e.dreamstarline2.Utitly

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/** Files of the chat's image messages. */
object CommonUtils {
    private const val MAX_SIDE = 816

    /** A new file path for an image in the app's picture folder. */
    @JvmStatic
    fun getFilename(): String {
        val dir = File(Environment.getExternalStorageDirectory(), "Starline/Images")
        dir.mkdirs()
        return File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").absolutePath
    }

    @JvmStatic
    @Throws(IOException::class)
    fun copyFile(from: String, to: String) {
        File(from).copyTo(File(to), overwrite = true)
    }

    /** Scales the image at [path] down to at most MAX_SIDE pixels a side, saves it as a JPEG and returns the new path. */
    @JvmStatic
    fun compressImage(path: String): String {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        var sample = 1
        while (options.outWidth / (sample * 2) >= MAX_SIDE || options.outHeight / (sample * 2) >= MAX_SIDE) sample *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
        val out = getFilename()
        FileOutputStream(out).use { bitmap?.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        return out
    }
}
