/*
 * Shows a web page in a WebView with JavaScript and zoom turned on; its address comes from the
 * "id" intent extra, and a back button sits in the header. When the screen is created it asks for
 * read-storage permission if that is not yet granted, and the result comes back through
 * onRequestPermissionsResult under request code 100. downloadByDownloadManager hands a file URL to
 * the system DownloadManager, which saves it into the public Downloads folder under a given name.
 */
package com.e.dreamstarline2

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import java.util.StringTokenizer

class WebViewActivity : AppCompatActivity() {
    private var webSettings: WebSettings? = null
    lateinit var mainlay: RelativeLayout
    lateinit var tvtitle:TextView
    lateinit var imgback:ImageView
    var attachmentfilepath=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        supportActionBar?.hide()

        // The permission request runs asynchronously, so the page below loads without waiting for
        // the user's answer.
        requestReadStorageRuntimePermission()

        mainlay=findViewById(R.id.mainlay)
        tvtitle=findViewById(R.id.tvtitle)
        imgback=findViewById(R.id.imgback)

        val webView: WebView = findViewById(R.id.webView)
        // A plain WebViewClient keeps links that are tapped in this WebView instead of opening an
        // external browser.
        webView.webViewClient = WebViewClient()
        webView.settings.setSupportZoom(true)
        webView.settings.javaScriptEnabled = true

        webView.webViewClient = WebViewClient()

        // this will enable the javascript settings
        webView.settings.setSupportZoom(true)
        webView.settings.javaScriptEnabled = true

        // The "id" extra must be present; if it is null, !! throws and the activity fails while it
        // starts.
        val url = intent.getStringExtra("id")!!

        // the url must contain at least one '.'
        val st = StringTokenizer(url, ".")
        val base = st.nextToken()
        val type = st.nextToken()

        val fpath = "$attachmentfilepath$url"
        Log.e("url", "      $url            $attachmentfilepath")
        // The raw url is loaded, not fpath.
        webView.loadUrl(url)

        imgback.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()

            }

        })

    }

    /**
     * Queues one system-managed download of url and returns at once; the DownloadManager service
     * does the transfer in the background.
     */
    fun downloadByDownloadManager(url: String, outputFileName: String) {
        val request = DownloadManager.Request(Uri.parse(url))
        request.setDescription("A pdf document.")
        request.setTitle("Doucument")
        // The notification stays visible while the download runs and remains after it finishes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.allowScanningByMediaScanner()
        // The file is written to the shared Downloads directory under outputFileName.
        request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                outputFileName
        )

        // This folder is only logged; the destination is already fixed on the request above.
        val folder =  Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS
        )

        Log.d("MainActivity: ", "download folder>>>>" + folder.absolutePath)

        val manager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        manager.enqueue(request)
    }

    /**Runtime permission for Read Storage */
    fun requestReadStorageRuntimePermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            != PackageManager.PERMISSION_GRANTED
        ) {

            // Request code 100 is the value that onRequestPermissionsResult checks for.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                100
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The handler acts only on request code 100, and only when exactly one grant result came
        // back.
        if (requestCode == 100) {
            if (grantResults.size == 1) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
