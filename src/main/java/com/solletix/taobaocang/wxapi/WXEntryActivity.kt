/*
 * Receives WeChat's callback intent and hands it to the app-wide API object, which calls back
 * onResp. An intent that object does not handle closes the activity at once. Only sign-in
 * responses are forwarded, as a WeChatLoginEvent on the default EventBus, and the activity
 * finishes after any response.
 */
package com.solletix.taobaocang.wxapi

import android.app.Activity
import android.os.Bundle
import com.solletix.taobaocang.App
import com.solletix.taobaocang.bean.event.WeChatLoginEvent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/**
 * WeChat comes back here after a sign-in or a share. A sign-in's code goes to the screen that
 * asked for it (LoginAcivity, SettingActivity) as a WeChatLoginEvent; no code when it failed.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!App.getWxapi().handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        if (resp is SendAuth.Resp) {
            // Any result other than ERR_OK posts null instead of a code, so subscribers must treat
            // null as a failed sign-in.
            EventBus.getDefault().post(WeChatLoginEvent(if (resp.errCode == BaseResp.ErrCode.ERR_OK) resp.code else null))
        }
        finish()
    }
}
