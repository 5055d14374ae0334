/*
 * Shows a web page inside the app. onCreate reads the address from the "charturl" extra and loads
 * it into the WebView. The nested client keeps each link the page follows inside that same WebView
 * and reports load errors as a toast.
 */
package com.e.dreamstarline2

import android.app.Activity
import android.os.Bundle
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

class WebviewWithdrawFund : AppCompatActivity() {
    lateinit var imgback : ImageView
    var charturl :String =""
    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview_withdraw_fund)

        // If the extra is missing, toString turns null into the text "null", and that text is what
        // gets loaded.
        charturl=intent.getStringExtra("charturl").toString()
        imgback=findViewById(R.id.imgback)
        imgback.setOnClickListener {
            onBackPressed()
        }

        webView=findViewById(R.id.webView)
        webView.webViewClient = MyWebViewClient(this)
        webView.loadUrl(charturl)
    }

    /**
     * Both overrides call loadUrl and return true, so navigation stays in this WebView; the
     * WebView calls the request form or the string form depending on the platform level.
     */
    class MyWebViewClient(private val activity: Activity) : WebViewClient() {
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
