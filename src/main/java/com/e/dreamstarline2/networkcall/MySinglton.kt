/*
 * Gives the whole process one Volley queue, built on first use from the application context rather
 * than the context passed in.
 */
package com.e.dreamstarline2.networkcall

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/** One Volley request queue for the whole app. */
class MySinglton private constructor(context: Context) {
    private val requestQueue: RequestQueue = Volley.newRequestQueue(context.applicationContext)

    fun <T> addToRequestQueue(request: Request<T>) {
        requestQueue.add(request)
    }

    companion object {
        private var instance: MySinglton? = null

        /**
         * Synchronized so concurrent first calls build only one queue; later calls return it and
         * ignore their context.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): MySinglton =
            instance ?: MySinglton(context).also { instance = it }
    }
}
