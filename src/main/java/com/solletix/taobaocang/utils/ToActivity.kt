/*
 * Opens the app's screens, web pages, custom-scheme links and the launcher from anywhere in the
 * code. Most helpers fix a target activity and a set of extra keys, then pass them to one of the
 * `to` overloads. Those overloads build an explicit Intent from `AppManager`'s current activity
 * and start it from there. The object keeps no state of its own, so every call depends on
 * `AppManager` reporting a live current activity. `toMainActivity`, `toLoginActivity` and
 * `toHome2` instead take the context or activity from the caller.
 */
package com.solletix.taobaocang.utils

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.ActivityCompat
import android.text.TextUtils
import com.solletix.taobaocang.P_interface.CompleteListener
import com.solletix.taobaocang.R
import com.solletix.taobaocang.activity.CardBagActivity
import com.solletix.taobaocang.activity.ClipImageActivity
import com.solletix.taobaocang.activity.GoodsDetailActivity
import com.solletix.taobaocang.activity.HomeActivity
import com.solletix.taobaocang.activity.InviteFriendListActivity
import com.solletix.taobaocang.activity.LadingBillDetailsActivity
import com.solletix.taobaocang.activity.LadingBillListActivity
import com.solletix.taobaocang.activity.LadingBillSuccessActivity
import com.solletix.taobaocang.activity.LoginAcivity
import com.solletix.taobaocang.activity.LogisticsDetailActivity
import com.solletix.taobaocang.activity.MyCouponActivity
import com.solletix.taobaocang.activity.MyGJCoinActivity
import com.solletix.taobaocang.activity.OrderActivity
import com.solletix.taobaocang.activity.OrderInfoActivity
import com.solletix.taobaocang.activity.PayActivity
import com.solletix.taobaocang.activity.PayCardActivity
import com.solletix.taobaocang.activity.ScreenFragmentAcivity
import com.solletix.taobaocang.activity.SearchActivity
import com.solletix.taobaocang.activity.TitleFragmentAcivity
import com.solletix.taobaocang.activity.TopicActivity
import com.solletix.taobaocang.activity.VipGoodsListActivity
import com.solletix.taobaocang.activity.WaitReceiveCouponActivity
import com.solletix.taobaocang.activity.WebviewActivity
import com.solletix.taobaocang.bean.LadingBillReceiveResult
import com.solletix.taobaocang.dialog.HintDialog
import com.solletix.taobaocang.manager.AppManager
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.weexActivity.WActivity
import java.io.Serializable

object ToActivity {

    /**
     * Starts `c` with no extras. The current activity is both the Intent's package context and the
     * activity that starts it, so the new screen joins that activity's task.
     */
    fun to(c: Class<*>) {
        val activity = AppManager.getAppManager().currentActivity()
        val intent = Intent(activity, c)
        activity.startActivity(intent)
    }

    /**
     * Copies each pair into the Intent by its runtime type, then starts `c` from the current
     * activity. If any value has a type not listed, the exception is thrown before
     * `startActivity`, so nothing opens.
     */
    fun <T> to(c: Class<T>, vararg pairs: Pair<String, Any>) {
        val activity = AppManager.getAppManager().currentActivity()
        val intent = Intent(activity, c)
        pairs.forEach {
            // Order matters because the first matching branch wins. `String` is caught before the
            // wider `CharSequence`. `Bundle`, which is itself `Parcelable`, goes through the
            // Bundle overload. A value that is both `Parcelable` and `Serializable` is stored as
            // `Parcelable`.
            when {
                it.second is String -> intent.putExtra(it.first, it.second as String)
                it.second is Int -> intent.putExtra(it.first, it.second as Int)
                it.second is Boolean -> intent.putExtra(it.first, it.second as Boolean)
                it.second is Float -> intent.putExtra(it.first, it.second as Float)
                it.second is Double -> intent.putExtra(it.first, it.second as Double)
                it.second is Long -> intent.putExtra(it.first, it.second as Long)
                it.second is Byte -> intent.putExtra(it.first, it.second as Byte)
                it.second is Short -> intent.putExtra(it.first, it.second as Short)
                it.second is Char -> intent.putExtra(it.first, it.second as Char)
                it.second is Bundle -> intent.putExtra(it.first, it.second as Bundle)
                it.second is CharSequence -> intent.putExtra(it.first, it.second as CharSequence)
                it.second is Parcelable -> intent.putExtra(it.first, it.second as Parcelable)
                it.second is Serializable -> intent.putExtra(it.first, it.second as Serializable)
                it.second == null -> intent.putExtra(it.first, "")
                else -> throw IllegalArgumentException("UnKonwBundleData")
            }
        }
        activity.startActivity(intent)
    }

    /**
     * 回到首页
     */
    fun toHome() {
        // On Lollipop and later, the home screen opens with `R.anim.empty` as both the enter and
        // exit animation. Older versions fall back to the default transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityCompat.startActivity(
                    AppManager.getAppManager().currentActivity(),
                    Intent(AppManager.getAppManager().currentActivity(), HomeActivity::class.java),
                    ActivityOptions.makeCustomAnimation(AppManager.getAppManager().currentActivity(), R.anim.empty, R.anim.empty).toBundle()
            )
        } else {
            to(HomeActivity::class.java)
        }
    }

    /**
     * 回到桌面
     */
    fun toDesktop() {
        // An ACTION_MAIN Intent with CATEGORY_HOME brings the launcher to the front.
        val intent = Intent()
        intent.action = "android.intent.action.MAIN"
        intent.addCategory(Intent.CATEGORY_HOME)
        AppManager.getAppManager().currentActivity().startActivity(intent)
        // With `false`, `moveTaskToBack` only moves the task when the current activity is the root
        // of its task. Otherwise the call has no effect and the app stays in its current state
        // behind the launcher.
        AppManager.getAppManager().currentActivity().moveTaskToBack(false)
    }

    /**
     * 主页推荐
     */
    fun toHomeRecommend() {
        // Same as `toHomeNavigation("5")`.
        to(HomeActivity::class.java, "action" to "5")
    }

    /**
     * 主页切换
     */
    fun toHomeNavigation(index: String) {
        // `index` travels as a String under "action", not as an Int.
        to(HomeActivity::class.java, "action" to index)
    }

    /**
     * 登入界面
     */
    fun toLogin() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityCompat.startActivity(
                    AppManager.getAppManager().currentActivity(),
                    Intent(AppManager.getAppManager().currentActivity(), LoginAcivity::class.java),
                    ActivityOptions.makeCustomAnimation(AppManager.getAppManager().currentActivity(), R.anim.empty, R.anim.empty).toBundle()
            )
        } else {
            to(LoginAcivity::class.java)
        }
    }

    /**
     * 商品搜索
     */
    @JvmOverloads
    fun toSearch(isStore: Boolean = false) {
        // This goes through the `Bundle` overload, so `SearchActivity` must read "isStore" as a
        // boolean extra. `@JvmOverloads` gives Java callers a no-argument form that passes
        // `false`.
        val bundle = Bundle()
        bundle.putBoolean("isStore", isStore)
        to(SearchActivity::class.java, bundle)
    }

    /**
     * 订单
     */
    fun toOrder() {
        to(OrderActivity::class.java)
    }

    /**
     * 订单带参数
     *
     * @param i 对应不同的状态栏
     */
    fun toOrder(i: Int) {
        // Unlike the no-argument `toOrder`, this supplies an "index" Int extra.
        to(OrderActivity::class.java, "index" to i)
    }

    /**
     * 收藏
     */
    fun toBag() {
        to(ScreenFragmentAcivity::class.java, "type" to "1")
    }

    fun toSchemeOrH5(url: String?) {
        if (TextUtils.isEmpty(url)) {
            return
        } else if (url!!.startsWith("taohuocang")) {
            toScheme(url)
        } else {
            toh5(url)
        }
    }

    /**
     * 打开自定义协议的activity
     *
     * @param url
     */
    fun toScheme(url: String) {
        if (EmptyUtils.isEmpty(url)) {
            return
        }
        // Any exception is caught and dropped. For example, if no installed app handles the URI,
        // the call simply opens nothing.
        try {
            AppManager.getAppManager().currentActivity().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {

        }
    }

    @JvmOverloads
    fun toh5(url: String, title: String = "", isFullScreen: Boolean = false) {
        to(WebviewActivity::class.java, "url" to url, "title" to title, "isFullScreen" to isFullScreen)
    }

    fun toMemberBenefits(position: Int) {
        // The data parameter is built by string templates, not a JSON encoder, and is not
        // URL-encoded. For example, userType 1 and position 3 give
        // `{"userType":1,"position":3,"isInApp":1,…}`. With no logged-in user, userType and
        // cardType appear as bare null and invite_phone as the string "null". inviteCode falls
        // back to an empty string.
        val url = "http://h5.shop.example/" +
                "member-detail" +
                "?data={\"userType\":${UserMannager.getUser()?.userType},\"position\":$position,\"isInApp\":1," +
                "\"cardType\":${UserMannager.getUser()?.cardType}," +
                "\"invite_phone\":\"${UserMannager.getUser()?.phone}\"," +
                "\"inviteCode\":\"${UserMannager.getUser()?.inviteCode ?: ""}\"}"
        toh5(url, isFullScreen = true)
    }

    fun toMemberVip(position: Int) {
        // Same payload as `toMemberBenefits`, sent to the vip-privilege page.
        val url = "http://h5.shop.example/" +
                "vip-privilege" +
                "?data={\"userType\":${UserMannager.getUser()?.userType},\"position\":$position,\"isInApp\":1," +
                "\"cardType\":${UserMannager.getUser()?.cardType}," +
                "\"invite_phone\":\"${UserMannager.getUser()?.phone}\"," +
                "\"inviteCode\":\"${UserMannager.getUser()?.inviteCode ?: ""}\"}"
        toh5(url, isFullScreen = true)
    }

    /**
     * 订单详情
     */
    fun toOrderDetial(orderId: String) {
        to(OrderInfoActivity::class.java, "orderId" to orderId)
    }

    /**
     * 物流详情
     */
    fun toLogisticsDetial(orderId: String) {
        to(LogisticsDetailActivity::class.java, "orderId" to orderId)
    }

    /**
     * 品牌
     */
    @JvmOverloads
    fun toTopic(topicId: String, brandName: String = "", pic: String = "") {
        // The id goes under "topicId".
        to(TopicActivity::class.java, "topicId" to topicId, "pic" to pic, "brandName" to brandName)
    }

    /**
     * 品牌
     *
     * @param topicId
     * @param brandName
     * @param pic
     */
    fun toTopicActivity(topicId: String, brandName: String, pic: String) {
        // Opens the same `TopicActivity` as `toTopic`, but puts the id under "activityId" instead
        // of "topicId".
        to(TopicActivity::class.java, "activityId" to topicId, "pic" to pic, "brandName" to brandName)
    }

    /**
     * 进入商品详情
     *
     * @param productId 商品id
     */
    @JvmOverloads
    fun toGoodsDetail(productId: String?, roundId: String = "", fromWeb: Boolean = false) {
        // When `EmptyUtils.isNotEmpty` rejects `productId`, the method returns without opening
        // anything.
        if (EmptyUtils.isNotEmpty(productId))
            to(GoodsDetailActivity::class.java, "productId" to productId!!, "roundId" to roundId, "EXTRA_FROM_WEB" to fromWeb)
    }

    /**
     * 进入店铺首页
     */
    fun toStroe() {
        to(TitleFragmentAcivity::class.java, "type" to "1")
    }

    /**
     * 进入weex页面
     *
     * @param url 页面地址
     */
    fun toWeex(url: String) {
        to(WActivity::class.java, "url" to url)
    }

    /**
     * 支付页面（收银台）
     */
    @JvmOverloads
    fun toPayOrder(orderId: String, payMoney: String, url: String = "", token: String = "", fromType: String = "") {
        // `url`, `token` and `fromType` default to empty strings, so `PayActivity` always receives
        // all five keys.
        to(PayActivity::class.java, "pay_order_id" to orderId, "pay_money" to payMoney, "token" to token, "fromType" to fromType, "pay_url" to url)
    }

    /**
     * 支付页面（卡号支付）
     *
     * @param json
     */
    fun toPayCard(json: String) {
        to(PayCardActivity::class.java, "bun_bean" to json)
    }

    /**
     * 裁切图片
     */
    fun clipImage(path: String, type: String, code: Int) {
        // Started for result, so the outcome arrives in the current activity's `onActivityResult`
        // with `code` as the request code.
        val activity = AppManager.getAppManager().currentActivity()
        val intent = Intent(activity, ClipImageActivity::class.java)
        intent.putExtra("path", path)
        intent.putExtra("type", type)
        activity.startActivityForResult(intent, code)
    }

    /**
     * Copies every entry of `pairs` into the Intent as-is, with no per-type handling and no
     * rejection of unknown types.
     */
    fun <T> to(c: Class<T>, pairs: Bundle) {
        val activity = AppManager.getAppManager().currentActivity()
        val intent = Intent(activity, c)
        intent.putExtras(pairs)
        activity.startActivity(intent)
    }

    /**
     * Like the Bundle `to` overload, but the current activity receives the result under
     * `requstCode`.
     */
    fun <T> toForResult(c: Class<T>, bundle: Bundle, requstCode: Int) {
        val activity = AppManager.getAppManager().currentActivity()
        val intent = Intent(activity, c)
        intent.putExtras(bundle)
        activity.startActivityForResult(intent, requstCode)
    }

    fun openVIP() {
            // Shows an empty title and a single acknowledgement button. The listener does nothing,
            // so closing the dialog has no further effect.
            HintDialog(AppManager.getAppManager().currentActivity(), "", "开店功能仅限黑卡会员使用", "我知道了", object : CompleteListener {
                override fun complete() {
                }
            }).show()
    }

    fun startOpenVipPage() {
        // The VIP page: ScreenFragmentAcivity shows VipFragment for type "2" (home tab 2 is now the bag).
        to(ScreenFragmentAcivity::class.java, "type" to "2")
    }

    /**
     * 跳转到会员商品列表
     */
    fun toVIPList(type: String) {
        // `type` is passed through unchecked as a String under "type".
        to(VipGoodsListActivity::class.java, "type" to type)
    }

    /**
     * 会员商品列表：黑卡专享商品，或会员专享价
     */
    fun toGoodsList(isBlack: Boolean) {
        // Maps `true` to "2" and `false` to "1".
        toVIPList(if (isBlack) "2" else "1")
    }

    /**
     * 我的优惠券
     */
    @JvmOverloads
    fun toMyCoupon(fromWeb: Boolean = false) {
        // "EXTRA_FROM_WEB" is always present, defaulting to `false`, as in the other `fromWeb`
        // helpers.
        to(MyCouponActivity::class.java, "EXTRA_FROM_WEB" to fromWeb)
    }

    /**
     * 待领取优惠券
     */
    fun toMyWaitReceiveCoupon() {
        to(WaitReceiveCouponActivity::class.java)
    }

    /**
     * 进入首页
     *
     * @param context
     */
    fun toMainActivity(context: Context) {
        // Uses the caller's context rather than `AppManager`, so this works before any activity is
        // tracked.
        val intent = Intent(context, HomeActivity::class.java)
        intent.putExtra("flag", "1")
        // Assigning `flags` replaces any existing flags. FLAG_ACTIVITY_NEW_TASK lets a
        // non-activity context, such as the application, start the screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * 进入登录
     *
     * @param context
     */
    fun toLoginActivity(context: Context) {
        // Same pattern as `toMainActivity`, with no extras.
        val intent = Intent(context, LoginAcivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * 秒杀
     */
    @JvmOverloads
    fun toSeckill(fromWeb: Boolean = false) {
        // Loads a fixed weex script URL in `WActivity`.
        to(WActivity::class.java, "url" to "http://weex.shop.example/secklist.js", "EXTRA_FROM_WEB" to fromWeb)
    }

    /**
     * 任务
     */
    @JvmOverloads
    fun toTask(fromWeb: Boolean = false) {
        to(WActivity::class.java, "url" to "http://weex.shop.example/taskcenter.js", "EXTRA_FROM_WEB" to fromWeb)
    }

    /**
     * 邀请好友
     */
    @JvmOverloads
    fun toIntervalFriend(isFullScreen: Boolean = false) {
        // Both invite helpers share the same web-view title and differ only in URL.
        toh5("http://h5.shop.example/invitation_friend/", "邀好友 赚云朵", isFullScreen)
    }

    /**
     * 赚开卡款
     */
    @JvmOverloads
    fun toIntervalOpenCard(isFullScreen: Boolean = false) {
        toh5("http://h5.shop.example/share/invite_open_card/", "邀好友 赚云朵", isFullScreen)
    }

    /**
     * 进入通讯录好友界面
     */
    @JvmOverloads
    fun toInviteFriendListActivity(type: Int = 27) {
        // `type` defaults to 27 when omitted.
        to(InviteFriendListActivity::class.java, "EXTRA_INT" to type)
    }

    /**
     * Opens the home screen with the tab index under "EXTRA_INT", then finishes `activity`.
     * Calling `finish` after `startActivity` removes the calling screen from the back stack.
     */
    fun toHome2(activity: Activity, index: Int) {
        val intent = Intent(activity, HomeActivity::class.java)
        intent.putExtra("EXTRA_INT", index)
        activity.startActivity(intent)
        activity.finish()
    }

    /**
     * 我的卡包
     */
    @JvmOverloads
    fun toMyCard(fromWeb: Boolean = false) {
        to(CardBagActivity::class.java, "EXTRA_FROM_WEB" to fromWeb)
    }

    /**
     * 我的公积云
     */
    @JvmOverloads
    fun toMyClouds(fromWeb: Boolean = false) {
        to(MyGJCoinActivity::class.java, "EXTRA_FROM_WEB" to fromWeb)
    }

    /**
     * 提货单列表
     * @param type 提货单类型
     * @param mertCouponCodeId 现货券id
     */
    fun toLadingBillList(type: Int, mertCouponCodeId: String) {
        // The type goes in as an Int under "EXTRA_INT" and the coupon id under "EXTRA_STRING_1".
        to(LadingBillListActivity::class.java, "EXTRA_INT" to type, "EXTRA_STRING_1" to mertCouponCodeId)
    }

    /**
     * 提货单详情
     * @param productId 商品id
     * @param ladingBillType 提货单类型
     * @param mertCouponCodeId 现货券id
     */
    fun toLadingBillDetails(productId: String, ladingBillType: Int, mertCouponCodeId: String) {
        // Uses the same two keys as `toLadingBillList`, plus "productId".
        to(LadingBillDetailsActivity::class.java, "productId" to productId, "EXTRA_INT" to ladingBillType, "EXTRA_STRING_1" to mertCouponCodeId)
    }

    /**
     * 提货单领取成功
     */
    fun toLadingBillReceiveSuccess(ladingBillReceiveResult: LadingBillReceiveResult) {
        // The bean goes through the `Parcelable` or `Serializable` branch of `to`, depending on
        // which one `LadingBillReceiveResult` implements. If it implements neither, the call
        // throws IllegalArgumentException.
        to(LadingBillSuccessActivity::class.java, "EXTRA_BEAN" to ladingBillReceiveResult)
    }
}
