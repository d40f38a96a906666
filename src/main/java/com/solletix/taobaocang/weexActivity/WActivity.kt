/*
 * Bridges a web page to a Weex module: the page address is loaded, this activity is exposed to the
 * page's scripts, and each script call becomes a module call with the JSON arguments plus an
 * optional callback.
 */
package com.solletix.taobaocang.weexActivity

import android.os.Bundle
import android.webkit.JavascriptInterface
import com.google.gson.Gson
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.bridge.JSCallback
import kotlinx.android.synthetic.main.activity_weex.*

/**
 * Hosts a Weex page (extra "url"). The page shows in the web view and calls the app's WxInterface
 * module through `WxInterface.call(method, jsonArgs, callbackName)`; a method's answer goes to the
 * page function named by callbackName.
 */
class WActivity : BaseActivity() {
    private var url = ""
    private val instance by lazy { WXSDKInstance(this) }

    override fun initParms(parms: Bundle?) {
        url = parms?.getString("url", "") ?: ""
    }

    override fun getResId(): Int = R.layout.activity_weex

    override fun initViewAndEvent() {
        webview.settings.javaScriptEnabled = true
        webview.addJavascriptInterface(this, "WxInterface")
        webview.loadUrl(url)
    }

    override fun initData() {
    }

    // JavaScript interface methods don't run on the UI thread, so the work is posted to it.
    @JavascriptInterface
    fun call(method: String, args: String, callback: String) = runOnUiThread {
        // Gson reads numbers as Double: "[1,\"a\"]" gives 1.0 and "a".
        val params = Gson().fromJson(args, Array<Any?>::class.java).toMutableList()
        // With callback "cb", an answer {"a":1} loads javascript:cb({"a":1}); an empty name adds
        // no callback argument.
        if (callback.isNotEmpty()) params.add(JSCallback { webview.loadUrl("javascript:$callback(${Gson().toJson(it)})") })
        instance.callModuleMethod("WxInterface", method, *params.toTypedArray())
    }
}
