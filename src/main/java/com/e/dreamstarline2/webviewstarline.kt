/*
 * Shows a single WebView that loads a chart address saved in the "MyPrf" SharedPreferences under
 * the key "starlinecharturlllll". An image button goes back through onBackPressed. MyWebViewClient
 * keeps every followed link inside this WebView and shows a toast when a load fails.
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

class webviewstarline : AppCompatActivity() {
    var charturl=""
    lateinit var imgback: ImageView

    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webviewstarline)

        imgback=findViewById(R.id.imgback)
        imgback.setOnClickListener(){
            onBackPressed();
        }

        webView=findViewById(R.id.webView)


        val sharedPreferences = getSharedPreferences("MyPrf", MODE_PRIVATE)
        charturl = sharedPreferences.getString("starlinecharturlllll", null).toString()

        // The client is attached before loadUrl, so the first page and every later navigation go
        // through it.
        webView.webViewClient = MyWebViewClient(this)
        webView.loadUrl(charturl)

    }

    // Keeps every navigation inside this WebView instead of an external browser.
    class MyWebViewClient(private val activity: Activity) :
        WebViewClient() {

        /**
         * Loading the URL here and returning true tells the WebView the navigation has been
         * handled, so no external app is offered.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url.toString()
            view?.loadUrl(url)
            return true
        }



        /**
         * This is the older String-based overload, used on API levels before the request-based one
         * existed, and it behaves the same way.
         */
        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            webView.loadUrl(url)
            return true
        }

        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            // This overload fires for failed subresources as well as the main page, so a single
            // missing image can also produce a toast.
            Toast.makeText(activity, "Got Error! $error", Toast.LENGTH_SHORT).show()
        }
    }

}
