/*
 * Links a Sonic session to one web view, which receives the pages the session loads.
 */
package com.solletix.taobaocang.web

import android.os.Bundle
import com.tencent.smtt.sdk.WebView
import com.tencent.sonic.sdk.SonicSessionClient

/** The web view side of a Sonic session: pages the session loads go into the bound web view. */
class SonicSessionClientImpl : SonicSessionClient() {
    private var webView: WebView? = null

    fun bindWebView(webView: WebView) {
        this.webView = webView
    }

    override fun loadUrl(url: String, extraData: Bundle?) {
        // A load before bindWebView is dropped, and extraData is not used.
        webView?.loadUrl(url)
    }
}
