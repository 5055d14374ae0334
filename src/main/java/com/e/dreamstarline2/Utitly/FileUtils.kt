package com.e.dreamstarline2.Utitly

import android.content.Context
import android.net.Uri
import java.io.File

object FileUtils {
    /** Copies the content behind [uri] into a file of the app's cache; null when there is none. */
    @JvmStatic
    fun getFile(context: Context, uri: Uri): File? {
        if (uri == Uri.EMPTY) return null
        val input = context.contentResolver.openInputStream(uri) ?: return null
        val file = File(context.cacheDir, uri.lastPathSegment ?: "upload")
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return file
    }
}
