/*
 * Opens a chart page in the app. onCreate takes the address from the "desawarcharturl" extra, logs
 * it and loads it into the WebView. That WebView's client reloads each followed link in place and
 * toasts any load error.
 */
package com.e.dreamstarline2

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

class webviewdesawar : AppCompatActivity() {
    lateinit var imgback : ImageView
    var charturl :String =""
    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webviewdesawar)
        imgback=findViewById(R.id.imgback)
        imgback.setOnClickListener {
            onBackPressed()
        }
        webView=findViewById(R.id.webView)
        // If the extra is absent, toString turns null into the text "null", which is then logged
        // and loaded.
        charturl=intent.getStringExtra("desawarcharturl").toString()
        Log.e("url",charturl)
        webView.webViewClient = MyWebViewClient(this)
        webView.loadUrl(charturl)
    }

    class MyWebViewClient(private val activity: Activity) : WebViewClient() {
        /**
         * Returning true after loadUrl claims the navigation, so the link opens in this WebView
         * instead of being handed to another app. The string overload below serves platform levels
         * that call the older form.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url.toString()
            view?.loadUrl(url)
            return true
        }

        // Load the URL
        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            webView.loadUrl(url)
            return true
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            Toast.makeText(activity, "Got Error! $error", Toast.LENGTH_SHORT).show()
        }
    }
}
