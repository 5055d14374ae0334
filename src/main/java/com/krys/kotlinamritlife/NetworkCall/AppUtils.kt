package com.krys.kotlinamritlife.NetworkCall

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object AppUtils {
    @JvmField
    val apiKey = "APP_KEY_PLACEHOLDER"

    /** The backend's base URL: the setting `dreamstarline.baseUrl` (a system property), read on every request. */
    @JvmStatic
    fun baseUrl(): String = System.getProperty("dreamstarline.baseUrl", "http://127.0.0.1:8080/")

    /** Sends every request to the base URL set now, so a changed setting takes effect without a new service. */
    @JvmField
    val client: OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
        val base = baseUrl().toHttpUrl()
        val url = chain.request().url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
        chain.proceed(chain.request().newBuilder().url(url).build())
    }.build()

    /** Replies go to the main thread, as Retrofit does by itself on a device (it does not recognise the Robolectric host as one). */
    @JvmField
    val retrofit: Retrofit = Retrofit.Builder().baseUrl(baseUrl()).client(client)
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .addConverterFactory(GsonConverterFactory.create()).build()

    @JvmField
    val service: ApiService = retrofit.create(ApiService::class.java)

    fun getApiKey(): String = apiKey

    fun getService(): ApiService = service

    fun isNetworkAvalilable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
