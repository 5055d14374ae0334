/*
 * writeTo streams the file in 2048-byte chunks and posts every callback through a main-looper
 * Handler, in the order uploadStart, one onProgressUpdate per chunk, then onFinish. Because they
 * are posted, they may run after writeTo has returned.
 */
package com.e.dreamstarline2.Utitly

import android.os.Handler
import android.os.Looper
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.File

/** A file upload body that reports its progress to [listener] on the main thread. */
class ProgressRequestBody(private val file: File, private val listener: UploadCallbacks) : RequestBody() {

    interface UploadCallbacks {
        fun onProgressUpdate(percentage: Int)
        fun onError()
        fun onFinish()
        fun uploadStart()
    }

    private val handler = Handler(Looper.getMainLooper())

    override fun contentType(): MediaType? = "image/*".toMediaTypeOrNull()

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        val total = file.length()
        var uploaded = 0L
        val buffer = ByteArray(2048)
        handler.post { listener.uploadStart() }
        file.inputStream().use { input ->
            while (true) {
                val read = input.read(buffer)
                if (read == -1) break
                sink.write(buffer, 0, read)
                uploaded += read
                // Long arithmetic, truncated: a 5000-byte file reports 40, 81, then 100 after
                // 2048, 4096 and 5000 bytes.
                val percentage = if (total == 0L) 100 else (100 * uploaded / total).toInt()
                // percentage is a new val for each chunk, so each posted lambda keeps its own
                // value.
                handler.post { listener.onProgressUpdate(percentage) }
            }
        }
        handler.post { listener.onFinish() }
    }
}
