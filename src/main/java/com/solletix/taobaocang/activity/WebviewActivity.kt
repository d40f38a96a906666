/*
 * Hosts a web page in a WebView, taking the URL, title and full-screen flag from intent extras or,
 * when no URL extra arrives, from the launching link's query parameters. initViewAndEvent sets up
 * the title bar, pull-to-refresh, keyboard-driven resizing, a Sonic session whose client can
 * answer requests through the WebViewClient, a JavaScript bridge named "JSInterface", and a user
 * agent that carries the stored token only for pages CommonUtils.isOwnPage accepts. The page loads
 * through the Sonic client once it is bound and ready, or directly with loadUrl when there is no
 * session. Non-web schemes are handed to other apps as intents, back presses walk the WebView
 * history first, and onDestroy tears down the WebView, the session and the bridge. Activity
 * results with request code 100 are pushed back into the page as a JavaScript call.
 */
package com.solletix.taobaocang.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.widget.SwipeRefreshLayout
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.solletix.taobaocang.App
import com.solletix.taobaocang.R
import com.solletix.taobaocang.P_interface.OKBitmapListener
import com.solletix.taobaocang.P_interface.WebJavaScriptInterface
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.click
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.hide
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.AddressAck
import com.solletix.taobaocang.manager.AppManager
import com.solletix.taobaocang.utils.CommonUtils
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ImageUtils
import com.solletix.taobaocang.utils.SPUtils
import com.solletix.taobaocang.utils.ShareUtils
import com.solletix.taobaocang.utils.SoftKeyBoardListener
import com.solletix.taobaocang.utils.ToActivity
import com.solletix.taobaocang.web.HostSonicRuntime
import com.solletix.taobaocang.web.SonicSessionClientImpl
import com.solletix.taobaocang.widget.RefreshLayout
import com.socks.library.KLog
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.tencent.sonic.sdk.SonicConfig
import com.tencent.sonic.sdk.SonicEngine
import com.tencent.sonic.sdk.SonicSession
import com.tencent.sonic.sdk.SonicSessionConfig

class WebviewActivity : BaseActivity() {

    private var mTitle: TextView? = null
    /**
     * Target page address; it starts empty so initViewAndEvent can fall back to the launching link
     * when no "url" extra arrives.
     */
    private var mUrl: String? = ""
    private var mTitleText: String? = null
    /**
     * When true the title bar stays hidden and the share button is never shown.
     */
    private var isFullScreen = false
    /**
     * Height of main_layout from its first global layout, used to shrink or restore it around the
     * keyboard.
     */
    private var layoutHeight: Int = 0
    /**
     * Keyboard height in pixels recorded by addOnSoftKeyBoardVisibleListener; once above zero that
     * method installs no further listener.
     */
    var keyboardHeight = 0
    /**
     * Null when the Sonic engine returns no session; the page then loads directly and both request
     * interceptors return null.
     */
    private var sonicSession: SonicSession? = null
    private var webJavaScriptInterface: WebJavaScriptInterface? = null
    /** The web view's own UA, without the token */
    private var userAgent: String? = null

    /**
     * Handed to WebJavaScriptInterface so page scripts can set share content; it may run off the
     * main thread, hence runOnUiThread before touching views. Only when all three values are
     * non-null and the title bar is shown does the right icon become a share button, so passing
     * any null hides it again.
     */
    private val shareFun: (String?, String?, String?) -> Unit = { shareTitle: String?, shareDesc: String?, shareLink: String? ->
        runOnUiThread(object : Runnable {
            override fun run() {
                if (!isFullScreen && shareTitle != null && shareDesc != null && shareLink != null) {
                    findViewById<ImageView>(R.id.iv_right).visible()
                    findViewById<ImageView>(R.id.iv_right).setImageResource(R.mipmap.nav_share)
                    findViewById<ImageView>(R.id.iv_right).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // The share image is built from a bundled resource, and sharing runs
                            // in its completion callback with the foreground activity fetched
                            // again at that moment; the final 2 is passed to ShareUtils unchanged.
                            ImageUtils.createBitmap(AppManager.getAppManager().currentActivity(), R.mipmap.share_img2, object : OKBitmapListener {
                                override fun complete(bitmap: Bitmap) {
                                    val activity = AppManager.getAppManager().currentActivity()
                                    ShareUtils.shardLink(activity, bitmap, shareTitle, shareDesc, shareLink, 2)
                                }
                            })
                        }
                    })
                } else {
                    findViewById<ImageView>(R.id.iv_right).gone()
                }
            }
        })
    }

    override fun onPrepare() {
        setSystemUiBlack(true)
    }

    /**
     * Runs before the views exist; a missing "url" extra leaves mUrl null, which the emptiness
     * check in initViewAndEvent treats like empty.
     */
    override fun initParms(parms: Bundle?) {
        mUrl = intent.getStringExtra("url")
        mTitleText = intent.getStringExtra("title")
        isFullScreen = intent.getBooleanExtra("isFullScreen", false)
    }

    override fun getResId(): Int {
        return R.layout.activity_webview
    }

    override fun initData() {}

    override fun initViewAndEvent() {
        // Fallback for launches through a link whose data URI carries the parameters instead of
        // extras.
        if (EmptyUtils.isEmpty(mUrl)) {
            //open by cold run applink
            var data = intent.data
            if (data != null) {
                try {
                    val fullUrl: String = data.getQueryParameter("url") ?: ""
                    // Only an address starting with "http" that isOwnPage accepts is taken;
                    // anything else leaves mUrl empty before formatLink combines it with the rest
                    // of the link data.
                    if (fullUrl.startsWith("http") && CommonUtils.isOwnPage(fullUrl)) {
                        //网页摸底地址优先（只开本站网页）
                        mUrl = fullUrl
                    }
                    if ("1" == data.getQueryParameter("isFullScreen")) {
                        isFullScreen = true
                    }
                    // Any exception while reading the link is swallowed, keeping whatever mUrl
                    // held at that point.
                    mUrl = CommonUtils.formatLink(mUrl ?: "", data)
                } catch (e: Exception) {
                }
            }
        }
        KLog.d(TAG, "initViewAndEvent, web url: $mUrl")
        if (isFullScreen) {
            findViewById<RelativeLayout>(R.id.title_layout).gone()
        } else {
            findViewById<RelativeLayout>(R.id.title_layout).visible()
        }
        findViewById<ImageView>(R.id.iv_left).click {
            onBackPressed()
        }
        findViewById<RefreshLayout>(R.id.refreshLayout).init()
        findViewById<RefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                findViewById<WebView>(R.id.webview).reload()
            }
        })
        addKeyboardChangeLayout()
        mTitle = findViewById(R.id.tv_title)
        // A non-empty title from the intent is shown at once; otherwise the text is left for the
        // JavaScript bridge, which receives the same TextView.
        if (mUrl != null && !TextUtils.isEmpty(mTitleText) && mTitle != null) {
            mTitle!!.text = mTitleText//标题不空就用初始化传过来的
        }

        // The Sonic engine is a process-wide singleton, so it is created only if no instance
        // exists yet, with the application context.
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(HostSonicRuntime(App.getInstance()), SonicConfig.Builder().build())
        }

        var sessionClientImpl: SonicSessionClientImpl? = null
        // One session per URL; when one is returned its client is bound now but attached to the
        // WebView only after settings and clients are in place.
        sonicSession = SonicEngine.getInstance().createSession(mUrl!!, SonicSessionConfig.Builder().build())
        if (null != sonicSession) {
            sessionClientImpl = SonicSessionClientImpl()
            sonicSession?.bindClient(sessionClientImpl)
        }

        // The custom client routes page-finish events and resource requests through the Sonic
        // session.
        findViewById<WebView>(R.id.webview).setWebViewClient(webViewClient)
        val mWebSettings: WebSettings = findViewById<WebView>(R.id.webview).settings
        mWebSettings.javaScriptEnabled = true // 加载JavaScript


        // The bridge gets the WebView, title view, title bar, activity and shareFun so page
        // scripts can drive them; the "searchBoxJavaBridge_" object is removed before
        // "JSInterface" is added.
        webJavaScriptInterface = WebJavaScriptInterface(findViewById<WebView>(R.id.webview), mTitle, findViewById<RelativeLayout>(R.id.title_layout), mActivity, shareFun)
        findViewById<WebView>(R.id.webview)?.removeJavascriptInterface("searchBoxJavaBridge_")
        findViewById<WebView>(R.id.webview)?.addJavascriptInterface(webJavaScriptInterface, "JSInterface")
        mWebSettings.allowContentAccess = true
        mWebSettings.databaseEnabled = true//支持数据库
        mWebSettings.domStorageEnabled = true // 设置DOM storage API 是否可用
        mWebSettings.setAppCacheEnabled(true) //web 应用缓存API是否应被启用
        mWebSettings.savePassword = true
        mWebSettings.saveFormData = true
        mWebSettings.useWideViewPort = true // 支持 viewport
        mWebSettings.loadWithOverviewMode = true // 缩放至屏幕的大小
        mWebSettings.allowFileAccess = true // 设置是否允许文件访问
        mWebSettings.builtInZoomControls = true
        mWebSettings.setGeolocationEnabled(true)
        mWebSettings.loadsImagesAutomatically = true //支持自动加载图片
        mWebSettings.defaultTextEncodingName = "utf-8"//设置编码格式
        mWebSettings.displayZoomControls = false
        findViewById<WebView>(R.id.webview).isVerticalScrollBarEnabled = true
        // 在 UA 中附加 Token（只给本站网页）
        userAgent = mWebSettings.userAgentString
        setUserAgent(findViewById(R.id.webview), mUrl)
        findViewById<WebView>(R.id.webview).setWebChromeClient(object : WebChromeClient() {
            // Below 100 the bar is shown if invisible and filled; at 100 it is hidden and the
            // spinner started by pull-to-refresh is stopped.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (newProgress == 100) {
                    findViewById<ProgressBar>(R.id.web_bar).gone()
                    findViewById<RefreshLayout>(R.id.refreshLayout).hide()
                } else {
                    if (View.INVISIBLE == findViewById<ProgressBar>(R.id.web_bar).visibility) {
                        findViewById<ProgressBar>(R.id.web_bar).visible()
                    }
                    findViewById<ProgressBar>(R.id.web_bar).progress = newProgress
                }
                super.onProgressChanged(view, newProgress)
            }
        })

        // From API 21, mixed content is allowed in compatibility mode, letting some HTTP
        // subresources load on HTTPS pages.
        if (Build.VERSION.SDK_INT >= 21) {
            mWebSettings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        // With a session, loading waits until the client is bound to the WebView; clientReady then
        // lets the session deliver the page, and without a session the URL loads directly.
        if (null != sessionClientImpl) {
            sessionClientImpl.bindWebView(findViewById<WebView>(R.id.webview))
            sessionClientImpl.clientReady()
        } else { // default mode
            findViewById<WebView>(R.id.webview).loadUrl(mUrl)
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes the WebView work paused in onPause and turns scripts back on.
        findViewById<WebView>(R.id.webview).onResume()
        findViewById<WebView>(R.id.webview).settings?.javaScriptEnabled = true
    }

    override fun onPause() {
        super.onPause()
        findViewById<WebView>(R.id.webview).onPause()
        findViewById<WebView>(R.id.webview).settings?.lightTouchEnabled = false
    }

    private val webViewClient: WebViewClient
        /**
         * Builds a new client on each read; the only read is in initViewAndEvent.
         */
        private get() {
            return object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) { //加载完成时
                    super.onPageFinished(view, url)
                    if (null != sonicSession) {
                        sonicSession?.getSessionClient()?.pageFinish(url)
                    }
                }

                /**
                 * Delegates to the string variant so both interception paths share one Sonic
                 * lookup.
                 */
                override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                    return shouldInterceptRequest(view, request?.url.toString())
                }

                /**
                 * Returns the session's resource when it has one for this URL; null lets the
                 * WebView fetch from the network as usual.
                 */
                override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                    if (null != sonicSession) {
                        val resource = sonicSession?.getSessionClient()?.requestResource(url)
                        if (resource != null) {
                            return resource as WebResourceResponse
                        }
                    }
                    return null
                }

                /**
                 * Each navigation first recomputes the user agent, so the token is added or
                 * dropped to match the target page. Listed schemes open as intents outside the
                 * WebView. Below API 26 other URLs are loaded explicitly in this WebView and
                 * consumed; from 26 returning false lets the WebView load them itself.
                 */
                override fun shouldOverrideUrlLoading(webView: WebView, dataUrl: String): Boolean {
                    setUserAgent(webView, dataUrl)
                    if (dataUrl.startsWith("mailto:") || dataUrl.startsWith("geo:") || dataUrl.startsWith("tel:") || dataUrl.startsWith("taohuocang:") || dataUrl.startsWith("alipays:") || dataUrl.startsWith("weixin:")
                    ) {
                        startActivity(dataUrl)
                        return true
                    } else if (Build.VERSION.SDK_INT < 26) {
                        webView.loadUrl(dataUrl)
                        return true
                    }
                    return false
                }

                override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                    // Any certificate error cancels the load, whatever its type.
                    handler.cancel() // 证书无效时不继续加载
                }
            }
        }

    private fun setUserAgent(webView: WebView, url: String?) {
        // Token comes from shared preferences with an empty default; own pages get "<base
        // UA>///<token>", others the base agent. Example: base "UA" and token "abc" give
        // "UA///abc".
        val token = SPUtils.get(mActivity, "sp_token", "") as String
        webView.settings.userAgentString = if (CommonUtils.isOwnPage(url)) "$userAgent///$token" else userAgent// 自定义UA
    }

    private fun startActivity(url: String) {
        try {
            // Double quotes are stripped before parsing as an intent URI, and clearing the
            // component leaves resolution to the system; parse or launch failures, such as no app
            // handling the scheme, are only printed.
            val ePayIntent = Intent.parseUri(url.replace("\"".toRegex(), ""), Intent.URI_INTENT_SCHEME)
            ePayIntent.component = null
            startActivity(ePayIntent)
        } catch (pError: Exception) {
            pError.printStackTrace()
        }
    }

    /**
     * 处理键盘弹出与收起影响底部控件的问题
     */
    private fun addKeyboardChangeLayout() {
        // One-shot listener that removes itself on its first call, so layoutHeight keeps the
        // height from before the keyboard ever appears.
        findViewById<LinearLayout>(R.id.main_layout).viewTreeObserver
                .addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        //layout改变后调用移除方法
                        findViewById<LinearLayout>(R.id.main_layout).viewTreeObserver.removeOnGlobalLayoutListener(this)
                        //记录布局的初始高度
                        layoutHeight = findViewById<LinearLayout>(R.id.main_layout).measuredHeight
                    }
                })
        // Starts measuring the keyboard before the show and hide callbacks below need
        // keyboardHeight.
        addOnSoftKeyBoardVisibleListener()

        SoftKeyBoardListener.setListener(mActivity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                // Uses the height measured on the decor view, not the one passed in; a result of
                // zero is not applied. Example: layoutHeight 1800 and keyboardHeight 700 give
                // 1100.
                val params = findViewById<LinearLayout>(R.id.main_layout).layoutParams
                //键盘弹起时布局高度减去键盘高度
                params.height = layoutHeight - keyboardHeight
                if (params.height != 0) {
                    findViewById<LinearLayout>(R.id.main_layout).layoutParams = params
                }
            }

            override fun keyBoardHide(height: Int) {
                val params2 = findViewById<LinearLayout>(R.id.main_layout).layoutParams
                // Restores the first measured height; skipped while layoutHeight is still 0
                // because the first layout has not run.
                params2.height = layoutHeight
                if (params2.height != 0) {
                    findViewById<LinearLayout>(R.id.main_layout).layoutParams = params2
                }
            }
        })

    }

    /**
     * Holds the decor view listener installed by addOnSoftKeyBoardVisibleListener.
     */
    internal var onGlobalLayoutListener: OnGlobalLayoutListener? = null

    /**
     * Keyboard state from the previous layout pass, so the height is recorded only on a
     * hidden-to-shown change.
     */
    internal var isVisiableForLast = false

    /**
     * Returns at once if a height is already known; otherwise each decor layout counts the
     * keyboard as shown when under 80% of the decor height is visible. Example: decor 2000 and
     * visible 1200 give ratio 0.6, shown; with a 100 navigation bar and 60 status bar,
     * keyboardHeight = 2000 - 1200 - 100 - 60 = 640.
     */
    fun addOnSoftKeyBoardVisibleListener() {
        if (keyboardHeight > 0) {
            return
        }
        val decorView = window.decorView
        onGlobalLayoutListener = OnGlobalLayoutListener {
            val r = Rect() // r will be populated with the coordinates of your view that area still visible.
            decorView.getWindowVisibleDisplayFrame(r) // 应用可以显示的区域。此处包括应用占用的区域，包括标题栏不包括状态栏
            val visibleHeight = r.bottom - r.top // 计算可见高度
            val screenHeight = decorView.height // 整个界面的高度
            val ratio = visibleHeight / screenHeight.toDouble()
            val isVisiable = ratio < 0.8 // 0.8 这个值可以自行调整
            var mNavigationBarHeight = 0
            // The navigation bar is subtracted only when this global setting reads 0 and
            // DensityUtils also reports a bar.
            if (Settings.Global.getInt(mActivity.contentResolver, "force_fsg_nav_bar", 0) == 0 //即存在底部虚拟按键
                    && DensityUtils.hasNavigationBar(mActivity) // 判断是否有虚拟导航栏
            ) {
                mNavigationBarHeight = DensityUtils.getNavigationBarHeight() // 底部虚拟按键栏高度
            }
            //获取状态栏高度
            var statusHeight = 0
            try {
                // Reads the status bar dimension id by reflection from the internal resource
                // class; any failure leaves statusHeight at 0, so the recorded keyboard height
                // then includes the status bar.
                val c = Class.forName("com.android.internal.R\$dimen")
                val obj = c.newInstance()
                val field = c.getField("status_bar_height")
                val x = Integer.parseInt(field.get(obj).toString())
                statusHeight = this@WebviewActivity.applicationContext.resources.getDimensionPixelSize(x)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (isVisiable && isVisiable != isVisiableForLast) { // 软键盘刚弹出时记录其高度
                keyboardHeight = screenHeight - visibleHeight - mNavigationBarHeight - statusHeight
            }
            isVisiableForLast = isVisiable
        }
        decorView.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    // 返回键动作
    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.webview) == null) {
            super.onBackPressed()
        }
        // History comes first: while the WebView can go back it does; otherwise the activity
        // finishes, first opening the home recommendation screen when the start URL contains
        // "buy-end".
        if (findViewById<WebView>(R.id.webview)!!.canGoBack()) {
            findViewById<WebView>(R.id.webview).goBack()
        } else {
            if (mUrl!!.contains("buy-end")) {
                ToActivity.toHomeRecommend()
            }
            finish()
        }
    }

    override fun onDestroy() {
        // Destroys the WebView, then the Sonic session, clearing the field, then closes the bridge
        // before the base class cleanup.
        if (findViewById<WebView>(R.id.webview) != null) {
            findViewById<WebView>(R.id.webview).destroy()
        }
        if (null != sonicSession) {
            sonicSession?.destroy()
            sonicSession = null
        }
        if (webJavaScriptInterface != null) {
            webJavaScriptInterface?.onClose()
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 returns an AddressAck under "bun_bean"; it is turned into JSON with
        // Gson and passed to the page's getAddressInfoBack function as a single-quoted string, so
        // the page receives JSON text.
        if (requestCode == 100 && data != null && data.extras != null) {
            val b = data.extras
            val addressAck = b!!.getSerializable("bun_bean") as AddressAck
            if (EmptyUtils.isNotEmpty(addressAck)) {
                val str = "javascript:" + "getAddressInfoBack" + "('" + Gson().toJson(addressAck) + "')"
                findViewById<WebView>(R.id.webview).loadUrl(str)
            }
        }
    }

    companion object {
        /**
         * Log tag for KLog output from this activity.
         */
        private val TAG = "--WebviewActivity--"
    }
}
