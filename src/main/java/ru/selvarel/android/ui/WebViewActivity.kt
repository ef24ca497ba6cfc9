/*
 * Shows the page at the URL passed in the intent and titles the screen with the page's title once
 * loading finishes. createIntent builds an intent that carries the URL under the extra key this
 * activity reads.
 */
package ru.selvarel.android.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import by.kirich1409.viewbindingdelegate.viewBinding
import app.binding.WebViewBinding
import ru.selvarel.android.R

class WebViewActivity : BaseActivity(R.layout.activity_webview) {

    private val binding by viewBinding(WebViewBinding::bind)

    /**
     * Re-read on each access; a missing or blank value such as "  " throws before anything loads.
     */
    private val urlExtra: String get() = intent.getStringExtra(URL_EXTRA).let {
        if (it == null || it.isBlank()) { throw IllegalArgumentException("Extra url is NULL") }
        it
    }

    private fun configureWebViewClient() {
        binding.webView.webViewClient = object: WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                val t = view.title
                if (t != null) { this@WebViewActivity.title = t }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Blanked so that no label shows until onPageFinished supplies the page title.
        title = ""
        configureWebViewClient()
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.loadUrl(urlExtra)
    }

    companion object {
        private const val URL_EXTRA: String = "url"

        fun createIntent(context: Context, url: String): Intent {
            return Intent(context, WebViewActivity::class.java).apply {
                putExtra(URL_EXTRA, url)
            }
        }
    }
}
