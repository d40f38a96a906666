/*
 * Click handler for the WeChat login button: if the WeChat client is installed, it sends an
 * authorization request with scope snsapi_userinfo through the app's shared API, otherwise it
 * shows a toast. The analytics event is sent in both cases.
 */
package com.solletix.taobaocang.activity

import android.widget.ImageView
import com.solletix.taobaocang.App
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.manager.BurialPointManager
import com.tencent.mm.opensdk.modelmsg.SendAuth

internal object WechatLoginClick : (ImageView) -> Unit {
    override fun invoke(event: ImageView) {
        // 判断用户是否安装了微信客户端
        if (App.getWxapi().isWXAppInstalled()) {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "taohuocang"
            App.getWxapi().sendReq(req)
        } else {
            toast("您手机尚未安装微信，请安装后再登录")
        }

        BurialPointManager.send("Log-Wechat")
    }
}
