/*
 * Shows a back button, a title taken from the "videoTitle" extra, and a WebView that loads the
 * document URL with JavaScript on. The plain WebViewClient keeps link navigation inside this
 * WebView, and a missing URL loads a blank page.
 */
package com.selrirel.refrence

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.selrirel.R

/**
 * Shows a reference document: its URL comes under "imagePreviewUrl", as for image previews.
 */
class ReferenceDocPreviewActivity : Activity() {
    lateinit var videoTitle: TextView
    lateinit var docPreview: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.reference_doc_preview)
        findViewById<ImageView>(R.id.action_back).setOnClickListener {
            finish()
        }

        videoTitle = findViewById<TextView>(R.id.video_title)
        videoTitle.text = intent.getStringExtra("videoTitle")

        docPreview = findViewById(R.id.doc_preview)
        docPreview.webViewClient = WebViewClient()
        docPreview.settings.javaScriptEnabled = true
        docPreview.loadUrl(intent.getStringExtra("imagePreviewUrl") ?: "about:blank")
    }
}
