/*
 * Lets the user pay an existing order by Alipay or WeChat, then sends them to a result screen or a
 * web page. The order id, amount, return URL and routing hints come from the launch bundle in
 * initParms. doPay sends the chosen channel and order id to orderPayment and passes the returned
 * signing data to doAlipay or doWechatPay. The Alipay result returns through mHandler.
 * onJumpSchemeBean handles a PayResultEvent from EventBus, which is why onPrepare registers the
 * activity. On success, either path opens payUrl when it is set, or else calls successTo.
 */
package com.solletix.taobaocang.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message

import com.alipay.sdk.app.PayTask
import com.solletix.taobaocang.App
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.send3
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.toastImg
import com.solletix.taobaocang.bean.PayBean
import com.solletix.taobaocang.bean.PayResult
import com.solletix.taobaocang.bean.event.PayResultEvent
import com.solletix.taobaocang.bean.event.RefreashBagEvent
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity
import com.tencent.mm.opensdk.modelpay.PayReq

import io.reactivex.Observable

import java.util.HashMap
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_pay.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PayActivity : BaseActivity() {
    private var token: String? = null
    private var orderId: String? = null
    private var payMoney: String? = null
    private var payUrl: String? = null
    private var isBurialPoint: Boolean = false
    private var fromType = ""
    private var goodsName = ""
    override fun getResId(): Int {
        return R.layout.activity_pay
    }

    override fun initParms(parms: Bundle?) {
        // With a non-null bundle, missing keys give "" rather than null; with a null bundle these
        // four fields stay null.
        orderId = parms?.getString("pay_order_id", "")
        payMoney = parms?.getString("pay_money", "")
        payUrl = parms?.getString("pay_url", "")
        token = parms?.getString("token", "")
        isBurialPoint = parms?.getBoolean("isBurialPoint", false) ?: false
        fromType = parms?.getString("fromType", "") ?: ""
        goodsName = parms?.getString("goodsName", "") ?: ""
    }

    override fun onPrepare() {
        registerEventBus()
    }

    override fun initData() {
    }

    override fun initViewAndEvent() {
        tv_title.text = "支付订单"
        iv_left.clickWithTrigger {
            finish()
        }
        all_money.text = "¥$payMoney"
        tv_money.text = "¥$payMoney"
        // Marks Alipay as selected so the screen matches the default payChannel of "1".
        iv_alipay.isSelected = true
        ll_alipay.clickWithTrigger {
            changePayChannel("1")
        }
        ll_wechat.clickWithTrigger {
            changePayChannel("2")
        }
        // The 1000 ms trigger interval limits repeated taps that would start duplicate payment
        // requests.
        purchase.clickWithTrigger(1000L) {
            doPay()
        }
        EventBus.getDefault().post(RefreashBagEvent()) // 更新购物袋数量
    }

    /**
     * Read by doPay to pick both the payType sent to the server and which SDK is launched.
     */
    private var payChannel = "1" //1.支付宝支付, 2.微信
    /**
     * Any value other than "1" or "2" is ignored, so the current selection stays as it is.
     */
    private fun changePayChannel(type: String) {
        when (type) {
            "1" -> {
                iv_alipay.isSelected = true
                iv_wechat.isSelected = false
                payChannel = "1"
            }
            "2" -> {
                iv_alipay.isSelected = false
                iv_wechat.isSelected = true
                payChannel = "2"
            }
        }
    }

    private fun doPay() {
        var map = HashMap<String, String>()
        map["orderId"] = orderId!!
        map["payType"] = payChannel
        map["openid"] = UserMannager.getUser()?.openid ?: ""
        // The token is sent only when it is non-empty; otherwise the key is left out of the
        // request.
        if (EmptyUtils.isNotEmpty(token)) {
            map["token"] = token ?: ""
        }
        when (payChannel) {
            "1" -> {
                HttpApi.start().orderPayment(map).sMain(this).send {
                    if (EmptyUtils.isNotEmpty(it?.data))
                        doAlipay(it.data?.aliPaySign ?: "")
                }
            }
            "2" -> {
                // Checked before the server call, so no payment request is made when WeChat cannot
                // handle it.
                if (!App.getWxapi().isWXAppInstalled) {
                    "您手机尚未安装微信，请安装后再试".toast()
                    return
                }
                HttpApi.start().orderPayment(map).sMain(this).send {
                    if (EmptyUtils.isNotEmpty(it?.data))
                        doWechatPay(it?.data!!)
                }
            }
        }
    }

    /**
     * Runs on the main thread, so it can update the UI and show the loading dialog directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJumpSchemeBean(event: PayResultEvent) {
        if (event.successful) {
            if (EmptyUtils.isNotEmpty(payUrl)) {
                "支付成功".toastImg(R.mipmap.success_toast)
                showLaodingDialog()
                // The delay before opening payUrl depends on the server's answer. A payStatus of 2
                // redirects at once, any other status waits 1000 ms, and a failed request waits
                // 3000 ms. The redirect happens in every case.
                HttpApi.start().queryOrderPayStatus(orderId ?: "").sMain(this).send3 { response, code, msg ->
                    if (EmptyUtils.checkHttpResult(response, code)) {
                        if (response?.data?.payStatus == 2) {
                            timerToActivity(0L)
                        } else {
                            timerToActivity(1000L)
                        }
                    } else {
                        timerToActivity(3000L)
                    }
                }
            } else {
                successTo()
            }
            BurialPointManager.send("Order-Success")
        } else {
            "支付失败".toastImg(R.mipmap.toast_fial)
        }
    }

    /**
     * Waits the given delay, closes the loading dialog opened in onJumpSchemeBean, opens payUrl as
     * H5 and closes this screen.
     */
    private fun timerToActivity(time: Long) {
        Observable.timer(time, TimeUnit.MILLISECONDS).sMain(this).subscribe {
            hideLoadingDialog()
            ToActivity.toh5(payUrl!!)
            finish()
        }
    }

    /**
     * A non-empty goodsName leads to PayResultActivity with type "1". Otherwise the home screen
     * opens first and fromTypeTo adds the matching result screen on top.
     */
    private fun successTo() {
        if (EmptyUtils.isNotEmpty(goodsName)) {
            finish()
            ToActivity.to(PayResultActivity::class.java, "type" to "1", "goodsName" to goodsName)
        } else {
            ToActivity.toHome()
            fromTypeTo()
        }
        finish()
    }

    /**
     * A fromType of "1" or "2" is passed on to ResultActivity. Any other value, including the
     * default "", opens PayResultActivity with no extras.
     */
    private fun fromTypeTo() {
        when (fromType) {
            "1", "2" -> {
                ToActivity.to(ResultActivity::class.java, "fromType" to fromType)
            }
            else -> {
                ToActivity.to(PayResultActivity::class.java)
            }
        }
    }

    /**
     * Gets the payV2 result map on the thread that created the activity. Only resultStatus "9000"
     * is acted on, and other statuses do nothing here. Unlike the event path, this one opens
     * payUrl at once without asking the server for the pay status.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val payResult = PayResult(msg.obj as Map<String, String>)
            val resultStatus = payResult.resultStatus
            if ("9000" == resultStatus) {
                if (EmptyUtils.isNotEmpty(payUrl)) {
                    ToActivity.toh5(payUrl!!)
                    finish()
                } else {
                    successTo()
                }
                BurialPointManager.send("Order-Success")
            }
        }
    }

    private fun doAlipay(orderInfo: String) {
        val payRunnable =
            Runnable {
                // payV2 blocks until the Alipay flow ends, so it runs on its own thread and hands
                // the result to mHandler.
                val alipay = PayTask(mActivity)
                val result = alipay.payV2(orderInfo, true)
                val msg = Message()
                msg.what = 1
                msg.obj = result
                mHandler.sendMessage(msg)
            }
        //发起支付宝
        Thread(payRunnable).start()
    }

    /**
     * Copies the server's signed fields into the WeChat request, using "" in place of any null
     * field.
     */
    private fun doWechatPay(payBean: PayBean) {
        val req = PayReq()
        req.appId = payBean.appid ?: ""
        req.partnerId = payBean.partnerid ?: ""
        req.prepayId = payBean.prepayid ?: ""
        req.packageValue = payBean.packageName ?: ""
        req.nonceStr = payBean.noncestr ?: ""
        req.timeStamp = payBean.timestamp ?: ""
        req.sign = payBean.sign ?: ""
        App.getWxapi().sendReq(req)
    }
}
