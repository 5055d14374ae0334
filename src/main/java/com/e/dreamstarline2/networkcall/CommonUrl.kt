/*
 * Builds the chat API on AppUtils' shared Retrofit, so its base-URL rewriting applies.
 */
package com.e.dreamstarline2.networkcall

import com.krys.kotlinamritlife.NetworkCall.AppUtils

object CommonUrl {
    @JvmStatic
    fun getGoogleApi(): IGoogleApi = AppUtils.retrofit.create(IGoogleApi::class.java)
}
