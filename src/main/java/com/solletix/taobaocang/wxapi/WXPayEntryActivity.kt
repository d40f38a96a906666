/*
 * Receives WeChat Pay's callback through the app-wide API object and posts only pay responses, as
 * a PayResultEvent on the default EventBus. The activity finishes after any response, or at once
 * when the intent is not handled.
 */
package com.solletix.taobaocang.wxapi

import android.app.Activity
import android.os.Bundle
import com.solletix.taobaocang.App
import com.solletix.taobaocang.bean.event.PayResultEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/**
 * WeChat Pay comes back here; the outcome goes to the paying screen (PayActivity, PayCardActivity)
 * as a PayResultEvent.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!App.getWxapi().handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The success flag is true only for ERR_OK, and a missing error string becomes empty
            // so the event never carries null.
            EventBus.getDefault().post(PayResultEvent(resp.errCode == BaseResp.ErrCode.ERR_OK, resp.errStr ?: ""))
        }
        finish()
    }
}
