/*
 * Builds and extends links to the app's web pages and launches WeChat. The formatLink methods add
 * query text through addParams, which chooses '?' or '&' by where the last '?' sits relative to
 * the last '#'. User data is read from UserMannager.getUser() at call time, and a missing user
 * gives empty values.
 */
package com.solletix.taobaocang.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import com.solletix.taobaocang.App
import com.solletix.taobaocang.manager.UserMannager

object CommonUtils {
    private const val INVITE_CODE = "inviteCode="
    private const val APP_OPEN = "appopen=false"
    /** The app's own web pages are on hosts under this domain */
    private const val WEB_DOMAIN = "example"
    /**
     * 打开微信
     * @param context
     */
    fun openWechat(context: Context?) {

        if (null == context) return
        // Nothing happens unless the WeChat API object exists and reports WeChat as installed. The
        // launch intent is rebuilt as a MAIN/LAUNCHER intent with FLAG_ACTIVITY_NEW_TASK, so a
        // context that is not an Activity can start it.
        if (App.wxapi != null && App.wxapi!!.isWXAppInstalled) {
            val packageManager: PackageManager = context.packageManager // 获取packagemanager
            val launchIntentForPackage: Intent =
                packageManager.getLaunchIntentForPackage("com.tencent.mm") // 通过包名，获取微信的启动页面，也即是获取了微信对应的Intent
            val intent = Intent(Intent.ACTION_MAIN) // 构建 Intent
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) // 在新的任务栈中启动
            intent.component =
                launchIntentForPackage.component // 为Intent设置 Component 属性，也就是此Intent的启动具体界面
            context.startActivity(intent) // 启动 Activity

        }
    }

    /**
     * 创建订单详情页面的链接
     */
    fun crateOrderDetailsLink(orderId: Int?): String {
        // For order 12 and user 7 this gives
        // ...order_detail?orderDetailId=12&userId=7&appopen=false, and a null order id or user
        // leaves that value empty.
        return "http://web.shop.example/micromall/#/order_detail?orderDetailId=" +
               "${orderId?:""}" + "&userId="+
        (UserMannager.getUser()?.id ?: "") + "&" + APP_OPEN
    }

    /**
     * 是否本站网页：only these open from an app link and get the login token
     */
    fun isOwnPage(url: String?): Boolean {
        // A null, empty or relative URL has no host and gives false. The dot in the suffix check
        // makes shop.example match but not badexample.
        val host = Uri.parse(url ?: "").host ?: return false
        return host == WEB_DOMAIN || host.endsWith(".$WEB_DOMAIN")
    }

    /**
     * 格式化URL
     */
    fun formatLink(link: String?): String {
        var linY = link ?: return ""
        // The invite code is added only if the link lacks one, never for the phone number compared
        // here, and never to the WeChat OAuth authorize URL. A user without a code gets an empty
        // inviteCode= value.
        if (!linY.contains(INVITE_CODE) && !"19100000000".equals(UserMannager.getUser()?.phone ?: "")) {
            if (!linY.contains("https://open.weixin.qq.com/connect/oauth2/authorize?"))
                linY =addParams(linY,INVITE_CODE+(UserMannager.getUser()?.inviteCode?:""))
        }
        return linY
    }

    fun formatLink(link: String,uri: Uri): String {
        var linY = link
        val queryParameterNames = uri.queryParameterNames
        // Query parameters of uri other than url and isFullScreen are copied onto link, but only
        // when uri has more than one parameter. Values go in as getQueryParameter returns them,
        // decoded. For ?url=X&id=5 this appends id=5.
        if (!TextUtils.isEmpty(linY) && queryParameterNames != null && queryParameterNames.size > 1) {
            val buffer = StringBuffer()
            for (queryParameterName in queryParameterNames) {
                if ("url" == queryParameterName || "isFullScreen" == queryParameterName) continue
                buffer.append("&")
                buffer.append(queryParameterName).append("=")
                val queryParameter = uri.getQueryParameter(queryParameterName)
                buffer.append(queryParameter)
            }
            if (buffer.isNotEmpty()) {
                val params = buffer.substring(1)
                linY = addParams(linY, params)
            }
        }
        return linY
    }

    private fun addParams(url: String, params: String): String {
        val hashSep = "#"
        val lastFirstIndex = url.lastIndexOf(hashSep)
        var backUrl = ""
        val querySep = "?"
        val lastIndex = url.lastIndexOf(querySep)
        backUrl = if (lastFirstIndex < 0) {
            if (lastIndex < 0)
                "$url?$params"
            else
                "$url&$params"
        } else {
            if (lastIndex > lastFirstIndex)
                "$url&$params"
            else
                "$url?$params"
        }
        return backUrl
    }

}
