/*
 * Shows a screen for claiming a gift that comes with opening a card, and turns the user's
 * confirmation into a gift order on the server. The goods and chosen size arrive in the launch
 * bundle, and initViewAndEvent fills in the name, price label and picture from them. initData then
 * loads the default address into addressAck, and the address picker can replace it. Purchasing
 * requires addressAck. It builds the order parameters, sends createGiftOrder, and from the reply
 * opens either the payment page or the result page.
 */
package com.solletix.taobaocang.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.base.whitGlideQnDefaultGoods
import com.solletix.taobaocang.bean.AddressAck
import com.solletix.taobaocang.bean.GoodsInfoBean
import com.solletix.taobaocang.bean.UserInfoBean
import com.solletix.taobaocang.bean.event.RefreashVipEvent
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.DensityUtils
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity
import org.greenrobot.eventbus.EventBus

/**
 * 领取开卡礼页面
 */
class PayGifActivity : BaseActivity() {
    /**
     * Parsed from goodsInfo.sellPrice. Zero or below means the gift is free, and only the button
     * label depends on it here.
     */
    private var needPayMoney = 0f
    private var goodsInfo: GoodsInfoBean? = null
    private var userInfoBean: UserInfoBean? = null
    /**
     * Stays null until the default-address call or the picker returns one. doPurchase refuses to
     * order while it is null.
     */
    private var addressAck: AddressAck? = null
    /**
     * Stock id of the chosen size, kept as text. An empty value means no productStockId is sent.
     */
    private var chooseSizeId: String = ""
    private var successUrl: String = "http://web.giftshop.example/gift-get-result/"
    override fun initParms(parms: Bundle?) {
        goodsInfo = parms?.getSerializable("goodsInfo") as GoodsInfoBean
        // The bundle is dereferenced with !!, so this screen must be started with extras.
        chooseSizeId = parms!!.getString("chooseSizeId", "")
    }

    override fun getResId(): Int {
        return R.layout.activity_pay_vip
    }

    override fun initViewAndEvent() {
        findViewById<TextView>(R.id.tv_title).text = "领取开卡礼"
        findViewById<ImageView>(R.id.iv_left).clickWithTrigger {
            finish()
        }
        userInfoBean = UserMannager.getUser()
        findViewById<LinearLayout>(R.id.purchase).clickWithTrigger(1000L) {
            doPurchase()
        }
        findViewById<RelativeLayout>(R.id.rl_address).clickWithTrigger {
            chooseAddress()
        }
        findViewById<TextView>(R.id.brand).text = goodsInfo?.productName
        findViewById<TextView>(R.id.count_num).text = "x1"

        // A missing goods or price gives 0f, which selects the free label below.
        needPayMoney = goodsInfo?.sellPrice?.toFloat() ?: 0f
        if (needPayMoney > 0) {
            // %.0f rounds to a whole number, so a price of 19.9 shows as ¥20 支付领取.
            findViewById<TextView>(R.id.all_money).text = "¥${String.format("%.0f", needPayMoney)} 支付领取"
        } else {
            findViewById<TextView>(R.id.all_money).text = "确认领取"
        }

        findViewById<ImageView>(R.id.pic)?.let {
            it.whitGlideQnDefaultGoods(goodsInfo?.mainPicAddress, DensityUtils.dp2px(90f), DensityUtils.dp2px(85f))
        }
    }


    private fun doPurchase() {
        if (addressAck == null) {
            "请选择收货地址".toast()
            return
        }

        makeOrderInfo()
    }

    private fun makeOrderInfo() {
        val orderArray = JsonArray()
        val jsonObject = JsonObject()
        jsonObject.addProperty("num", 1)
        if (EmptyUtils.isNotEmpty(chooseSizeId)) {
            try {
                // For example, "12" becomes productStockId 12. A value that is not an integer,
                // such as "M", toasts and aborts before any request.
                jsonObject.addProperty("productStockId", chooseSizeId.toInt())
            } catch (e: Exception) {
                "请选择规格".toast()
                return
            }
        }
        orderArray.add(jsonObject)
        val baseParam = HashMap<String, Any>()
        // The server gets the detail as a JSON string, for example
        // [{"num":1,"productStockId":12}].
        baseParam["orderDetail"] = orderArray.toString()
        baseParam["addressId"] = addressAck?.id ?: ""
        if (EmptyUtils.isNotEmpty(goodsInfo?.cardType)) {
            // Only added when cardType is non-empty. toInt throws on text that is not an integer,
            // and that is not caught here.
            baseParam["cardType"] = goodsInfo?.cardType?.toInt() ?: throw NullPointerException()
        }
        doMakeOrder(baseParam)
    }


    private fun doMakeOrder(baseParam: HashMap<String, Any>) {

        HttpApi.start().createGiftOrder(baseParam)
            .sMain(this)
            .send {
                // toHome runs before the branch. So it still happens when the orderId guard
                // returns early, and that path skips the event post and finish.
                ToActivity.toHome()
                val data = it.data
                // A missing payFee counts as 0, so the gift is treated as free and the result page
                // opens directly.
                if (data?.payFee?.toFloat() ?: 0f > 0) {
                    // 需要支付时，缺少订单信息则直接结束
                    val orderId = data?.orderId ?: return@send
                    ToActivity.toPayOrder(orderId, data.payFee, successUrl)
                } else {
                    ToActivity.toh5(successUrl)
                }
                // Posted after navigation so that listeners can refresh card or member state.
                EventBus.getDefault().post(RefreashVipEvent())
                finish()
            }
    }

    override fun initData() {
        getDefaultAddress()
    }

    private fun chooseAddress() {
        val bun = Bundle()
        bun.putBoolean("fromPurchase", true)
        // The picker is told it was opened from a purchase flow, with request code 6.
        ToActivity.toForResult(AddressListActivity::class.java, bun, 6)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 6 is handled; the request code is not checked. A selection is expected
        // under bun_bean in the result extras.
        if (resultCode == 6) {
            addressAck = data?.extras!!.getSerializable("bun_bean") as AddressAck
            if (EmptyUtils.isNotEmpty(addressAck)) setAddressData(addressAck ?: throw NullPointerException())
        }
    }

    private fun getDefaultAddress() {
        HttpApi.start().getDefaultAddress().sMain(this).send {
            addressAck = it.data
            // An empty reply switches the address area to its empty state, which the user can tap
            // to pick one.
            if (EmptyUtils.isNotEmpty(addressAck)) {
                setAddressData(addressAck ?: throw NullPointerException())
            } else {
                findViewById<RelativeLayout>(R.id.rl_address_empty).visible()
                findViewById<RelativeLayout>(R.id.rl_address_content).gone()
            }
        }
    }

    private fun setAddressData(it: AddressAck) {
        findViewById<TextView>(R.id.address_name).text = it.receiverName
        findViewById<TextView>(R.id.address_phone).text = it.receiverPhone
        // The parts are joined with no separators, so they must already read correctly side by
        // side.
        findViewById<TextView>(R.id.address_detail).text = it.province + it.city + it.regin + it.address
        findViewById<RelativeLayout>(R.id.rl_address_empty).gone()
        findViewById<RelativeLayout>(R.id.rl_address_content).visible()
    }
}
