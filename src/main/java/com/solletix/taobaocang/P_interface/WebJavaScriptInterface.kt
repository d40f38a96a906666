/*
 * Exposes @JavascriptInterface methods that page script calls to read the stored token, app
 * version and user, to set the title and its colour, to open native screens through ToActivity, to
 * share links and to start payments. The getters return their value directly and also push it back
 * into the page by calling a page function through webView.loadUrl, after switching to the main
 * thread. View and Activity references are held only until onClose clears them. After that,
 * methods that check for null do nothing, while methods that use !! need onClose not to have run
 * yet.
 */
package com.solletix.taobaocang.P_interface

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.solletix.taobaocang.App
import com.solletix.taobaocang.activity.AddressListActivity
import com.solletix.taobaocang.activity.CardBagActivity
import com.solletix.taobaocang.activity.MyGJCoinActivity
import com.solletix.taobaocang.activity.PayGifActivity
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.bean.GoodsInfoBean
import com.solletix.taobaocang.bean.event.SchemeBean
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.utils.AppUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ImageUtils
import com.solletix.taobaocang.utils.SPUtils
import com.solletix.taobaocang.utils.ShareUtils
import com.solletix.taobaocang.utils.ToActivity
import com.solletix.taobaocang.R
import com.socks.library.KLog
import com.tencent.smtt.sdk.WebView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

import org.greenrobot.eventbus.EventBus

/**
 * The lambda b is called only from activeShare, which passes the page's three share strings to it
 * unchanged; webView receives every javascript: callback.
 */
class WebJavaScriptInterface(internal var webView: WebView,
    internal var mTitle: TextView?,
    internal var titleLayout: View?,
    internal var mActivity: Activity?,
    var b: (title: String?, desc: String?, link: String?) -> Unit
) : Serializable, Closer {
    companion object {
        /**
         * Log tag passed to KLog in toMyInviteList and activeShare.
         */
        private const val TAG = "--WebJavaScriptInterface--"
    }

    // 支付宝支付结果以 what = 1 的消息发送到这里
    private val mHandler = object : Handler() {
        // Handler() without a Looper argument binds to the Looper of the thread that creates this
        // object, so alipay's worker thread hands its result back to that thread.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    @JavascriptInterface
    fun tokenInvalid() {
        UserMannager.logout()
    }

    @JavascriptInterface
    fun getAppToken(token: String): String {
        // Reads the token saved under sp_token, with an empty string as the default, so a
        // logged-out user gets "" both as the return value and in the call to jsGetAppToken.
        val spToken = SPUtils.get(mActivity!!, "sp_token", "") as String
        // The just("") emission only serves to switch threads: subscribeOn io followed by
        // observeOn mainThread runs the loadUrl lambda on the main thread.
        Observable.just("").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                webView.loadUrl("javascript:jsGetAppToken('$spToken')")
            }
        return spToken
    }

    @JavascriptInterface
    fun getAppVersion(): String {
        // The version name is returned directly and also passed to the page's setAppVersion, using
        // the same thread switch that getAppToken uses.
        val versionName = AppUtils.getVersionName(mActivity!!)
        Observable.just("").subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                webView.loadUrl("javascript:setAppVersion('$versionName')")
            }
        return versionName
    }

    @JavascriptInterface
    fun getUserInfo(): String {
        val token = SPUtils.get(App.getInstance(), "sp_token", "") as String
        // The user is serialized with Gson and sent to iosUserInfo only when a non-empty token is
        // stored. Otherwise the login screen opens and the page gets an empty string back.
        if (EmptyUtils.isNotEmpty(token)) {
            val user = UserMannager.getUser()
            val userStr = Gson().toJson(user)
            Observable.just("").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    webView.loadUrl("javascript:iosUserInfo('$userStr')")
                }
            return userStr
        } else {
            ToActivity.toLogin()
            return ""
        }
    }

    @JavascriptInterface
    fun setTextTitle(string: String) {
        // mTitle is checked once, when the call arrives. The text is then set inside a main-thread
        // subscriber, because TextView updates must happen on that thread.
        if (mTitle != null) {
            Observable.just(string).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread()).subscribe {
                    mTitle!!.text = string
                }
        }
    }

    @JavascriptInterface
    fun toTopic2(topicId: String, pidAddress: String, brandName: String) {
        ToActivity.toTopic(topicId, brandName, pidAddress)
    }

    @JavascriptInterface
    fun toTopic(topicId: String) {
        ToActivity.toTopic(topicId)
    }

    @JavascriptInterface
    fun toTopicActivity(activityId: String, pidAddress: String, brandName: String) {
        ToActivity.toTopicActivity(activityId, brandName,pidAddress)
    }

    @JavascriptInterface
    fun toScheme(url: String) {
        ToActivity.toScheme(url)
    }

    @JavascriptInterface
    fun toSearch() {
        ToActivity.toSearch()
    }

    @JavascriptInterface
    fun openNewPage(url: String) {
        ToActivity.toh5(url)
    }

    @JavascriptInterface
    fun openNewPage(url: String, isFullScreen: String) {
        // Full screen is used only for the exact string "true". Values such as "TRUE" or "1" open
        // the normal page. Both branches pass an empty string as the middle argument.
        if (EmptyUtils.isNotEmpty(isFullScreen) && "true" == isFullScreen) {
            ToActivity.toh5(url, "",true)
        } else {
            ToActivity.toh5(url,"",false)
        }
    }

    @JavascriptInterface
    fun toHomeOpenNewPage(url: String) {
        ToActivity.toHomeRecommend()
        EventBus.getDefault().postSticky(SchemeBean("solletix://post/H5?url=$url"))
    }

    @JavascriptInterface
    fun toVipGoodsList(type: String) {
        ToActivity.toVIPList(type)
    }

    @JavascriptInterface
    fun toGoodsDetial(productId: String) {
        ToActivity.toGoodsDetail(productId)
    }

    @JavascriptInterface
    fun toGoodsDetialSeckill(productId: String, roundId: String) {
        ToActivity.toGoodsDetail(productId, roundId)
    }

    @JavascriptInterface
    fun toStore() {
        ToActivity.toStroe()
    }


    @JavascriptInterface
    fun toMyCloud() {
        ToActivity.to(MyGJCoinActivity::class.java)
    }

    @JavascriptInterface
    fun toMyCard() {
        ToActivity.to(CardBagActivity::class.java)
    }

    @JavascriptInterface
    fun toMyCoupon() {
        ToActivity.toMyCoupon()
    }

    @JavascriptInterface
    fun toGifPurchase(json: String, chooseSizeId: String) {
        // Gson maps the JSON onto GoodsInfoBean, and a JSON null gives null, which makes the !!
        // throw. The bean and chooseSizeId then go to PayGifActivity as the extras goodsInfo and
        // chooseSizeId.
        val goodsInfo = Gson().fromJson(json, GoodsInfoBean::class.java)
        ToActivity.to(PayGifActivity::class.java, "goodsInfo" to goodsInfo!!, "chooseSizeId" to chooseSizeId)
    }

    /**
     * 分享
     */
    @JavascriptInterface
    fun doShare(title: String, description: String, linkUrl: String) {
        // Nothing happens once onClose has cleared mActivity. An empty linkUrl shows a toast and
        // returns before any image work starts.
        if (mActivity != null) {
            if (EmptyUtils.isEmpty(linkUrl)) {
                toast("分享链接错误")
                return
            }
            Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The share_img2 bitmap is created first, and the link is shared from inside
                    // its callback, so sharing waits until the image is ready.
                    ImageUtils.createBitmap(mActivity!!, R.mipmap.share_img2, {
                        ShareUtils.shardLink(mActivity!!, it, title, description, linkUrl)
                    })
                }
        }
    }

    /**
     * 分享包括生成图片 type=1 生成图片并分享，type=2 直接分享
     */
    @JavascriptInterface
    fun doShareGenerateImage(title: String, description: String, linkUrl: String, type: String) {
        if (mActivity != null) {
            if (EmptyUtils.isEmpty(linkUrl)) {
                toast("分享链接错误")
                return
            }

            Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    object : Consumer<String> {
                        @Throws(Exception::class)
                        override fun accept(s: String) {
                            // An image is generated from share_img2 and linkUrl, and the callback
                            // receives a path. UpLoadImageHelper turns that path into a full path
                            // before sharing.
                            ShareUtils.shareGenerateImage(mActivity!!, R.mipmap.share_img2, linkUrl, { path ->
                                val tfileFullPath = UpLoadImageHelper.getFileFullPath(mActivity, path)
                                // Only type "1" shares the big image on its own. Any other value,
                                // such as "2", shares the image together with the title,
                                // description and link.
                                if (type == "1") {
                                    ShareUtils.shareBigImg(mActivity!!, tfileFullPath)
                                } else {
                                    ShareUtils.shareGenerateImage(mActivity!!, tfileFullPath, title, description, linkUrl)
                                }
                            })
                        }
                    }
                )
        }
    }

    @JavascriptInterface
    fun closePage(code: String) {
        // Code "3" opens the home screen, and "4" opens the home screen and then the order list.
        // Any other code only closes the page. The activity is finished in every case, as long as
        // mActivity is still set.
        if (code == "3") {
            ToActivity.toHomeRecommend()
        } else if (code == "4") {
            ToActivity.toHomeRecommend()
            ToActivity.toOrder()
        }
        mActivity?.finish()
    }

    @JavascriptInterface
    fun setTitleBackgroudColor(colorString: String) {
        if (EmptyUtils.isNotEmpty(colorString)) {
            // parseColor accepts strings such as "#FF0000" or "#80FF0000". A string it cannot
            // parse throws IllegalArgumentException, and the method then returns without changing
            // anything.
            val parseColor = try {
                Color.parseColor(colorString)
            } catch (e: IllegalArgumentException) {
                return
            }
            // post runs the colour change on the view's UI thread. If titleLayout has been cleared
            // by then, the safe call skips it.
            titleLayout?.post { titleLayout?.setBackgroundColor(parseColor) }
        }

    }

    @JavascriptInterface
    fun getAddressInfo() {
        val intent = Intent(mActivity, AddressListActivity::class.java)
        intent.putExtra("fromPurchase", true)
        // The chosen address comes back to the host Activity's onActivityResult under request code
        // 100, not to this bridge.
        mActivity!!.startActivityForResult(intent, 100)
    }

    /**
     * 跳转订单
     * @param state
     */
    @JavascriptInterface
    fun toOrder(state: Int) {
        ToActivity.toOrder(state)
    }

    @JavascriptInterface
    fun toHome() {
        ToActivity.toHomeRecommend()
    }

    @JavascriptInterface
    fun toHome(index: String) {
        // An empty index falls back to "0".
        if (EmptyUtils.isNotEmpty(index))
            ToActivity.toHomeNavigation(index)
        else
            ToActivity.toHomeNavigation("0")
    }

    @JavascriptInterface
    fun doAlipay(json: String) {
        try {
            // Expects a JSON object with a string field named sign. A parse error, a non-object
            // value or a missing sign (where null.asString throws) is caught by the empty catch,
            // so no payment starts.
            val parse = JsonParser().parse(json)
            val sign = parse.asJsonObject["sign"]
            alipay(sign.asString)
        } catch (e: Exception) {
        }
    }

    @JavascriptInterface
    fun doOrderPay(orderId: String, payMoney: String) {
        ToActivity.toPayOrder(orderId, payMoney)
    }

    @JavascriptInterface
    fun doGifPay(json: String) {
        ToActivity.toPayCard(json)
    }

    @JavascriptInterface
    fun doOrderPayReturnH5(orderId: String, payMoney: String, returenUrl: String, token: String) {
        ToActivity.toPayOrder(orderId, payMoney, returenUrl, token)
    }

    @JavascriptInterface
    fun toMyInviteList(type: Int) {
        KLog.d(TAG, "toMyInviteList $type")
        ToActivity.toInviteFriendListActivity(type)
    }

    @JavascriptInterface
    fun activeShare(title: String?, desc: String?, link: String?) {
        KLog.d(TAG, "activeShare")
        // Forwards the page's share values, any of which may be null, to the b lambda given to the
        // constructor.
        b(title, desc, link)
    }

    /**
     * 支付宝支付业务
     * @param data
     */
    private fun alipay(data: String) {
        // PayTask.payV2 runs on a new thread so that it does not block the bridge caller. Its
        // result is sent as the obj of a what = 1 Message to mHandler.
        val payRunnable = Runnable {
            val alipay = PayTask(mActivity)
            val result = alipay.payV2(data, true)
            val msg = Message()
            msg.what = 1
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        val payThread = Thread(payRunnable)
        payThread.start()
    }

    @JavascriptInterface
    fun toBrowse(url: String) {
        ToActivity.toScheme(url)
    }

    override fun onClose() {
        // Clears the Activity and view references so this bridge no longer holds them; webView and
        // b stay referenced.
        mTitle = null
        mActivity = null
        titleLayout = null
    }
}
