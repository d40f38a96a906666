/*
 * Runs the checkout screen for a list of items passed in through the launch bundle, from choosing
 * an address to submitting the order. The flow is: initData loads the default address; if one
 * exists, getDeliveryFee asks the server for per-package fees and refreshPrice sums and shows
 * them. Choosing another address goes through AddressListActivity and comes back in
 * onActivityResult, which runs the fee request again. makeOrder reads the same shared fields
 * (addressAck, mOrderDetail, mChartIds, the deduction flags) to build the createOrder request. On
 * success it opens PayActivity or the order page.
 */
package com.solletix.taobaocang.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Html

import com.solletix.taobaocang.R
import com.solletix.taobaocang.adapter.PurchaseItemAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.error
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.send3
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.AddressAck
import com.solletix.taobaocang.bean.BaseResponse
import com.solletix.taobaocang.bean.Coupon
import com.solletix.taobaocang.bean.PayOrderBean
import com.solletix.taobaocang.bean.PurchaseItemBean
import com.solletix.taobaocang.dialog.HintDialog
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.net.HttpObserver
import com.solletix.taobaocang.P_interface.CompleteListener
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.StringUtil
import com.solletix.taobaocang.utils.ToActivity
import kotlinx.android.synthetic.main.activity_purchase.*

class PurchaseActivity : BaseActivity() {
    // Read from the bundle and passed on unchanged to PayActivity.
    var isBurialPoint = false
    private var mData: PurchaseItemBean? = null
    private var addressAck: AddressAck? = null
    private var mOrderItemAdapter: PurchaseItemAdapter? = null
    // The four fee fields are reset to zero and then summed over the server's package list on
    // every getDeliveryFee response.
    private var mDeliveryFee = 0.0
    private var mTax = 0.0
    private var mProductsPirce = 0.0 //商品总价
    // Only used in the isFirst check in getDeliveryFee; it never enters the displayed total.
    private var mProvinceFee = 0.0 //特折
    private var isUseCoupon = false
    private var chooseCoupon: Coupon? = null
    private var isOpenCard = false
    private var hintDialog: HintDialog? = null
    // Set from the fee response's monthCardPrice.
    private var cardPrice: Double = 0.0
    var money: Double = 0.0
    private var mOrderDetail: String? = null
    // Sent to the server only while isOpenCard is true, both when fetching fees and when creating
    // the order.
    private var cardType: String = "1"
    private var activeId: String? = null
    var goodsName = ""
    private var totalDeductionFee = "0"
    private var isUseGjCoin = false
    // Cleared at most once, the first time the condition in getDeliveryFee holds; nothing here
    // sets it back.
    private var isFirst = true
    // Comma-joined chartId values rebuilt by refreshPrice, so it is only current after a price
    // refresh.
    private var mChartIds = ""

    override fun getResId(): Int {
        return R.layout.activity_purchase
    }

    // If the bundle is null, every field keeps its default.
    override fun initParms(parms: Bundle?) {
        parms?.run {
            isBurialPoint = getBoolean("isBurialPoint")
            mOrderDetail = getString("orderDetail")
            // The cast is to a nullable type, so a missing "data" entry leaves mData null instead
            // of throwing.
            mData = getSerializable("data") as PurchaseItemBean?
            activeId = getString("activeId", "")
            goodsName = getString("goodsName", "") ?: ""
        }
    }

    override fun initViewAndEvent() {
        loadLayout.loading()

        tv_title.text = "结算"

        iv_left.clickWithTrigger {
            finish()
            BurialPointManager.send("Account-Back")
        }
        rl_address.clickWithTrigger {
            chooseAddress()
            BurialPointManager.send("Account-Address")
        }

        // The 1000 argument is passed to clickWithTrigger on the submit button, unlike the other
        // buttons, which use its default.
        purchase.clickWithTrigger(1000) {
            makeOrder()
            BurialPointManager.send("Account-SubmitOrder")
        }

        // The list and its adapter are only set up when the bundle carried items.
        if (EmptyUtils.isNotEmpty(mData?.data)) {
            mData?.data?.forEach {
                if ("0" == it.productType) {
                    ll_consume_hint.visible()
                    // return@forEach only skips to the next item. The loop still visits every
                    // item, so the hint shows if any item has productType "0".
                    return@forEach //相当于 continue
                }
            }

            rv_list.layoutManager =
                LinearLayoutManager(this)
            mOrderItemAdapter = PurchaseItemAdapter(
                this,
                mData?.data
            )
            rv_list.isNestedScrollingEnabled = false
            rv_list.adapter = mOrderItemAdapter
        }

        ll_buy_potocal.clickWithTrigger() {
            var url =
                "http://web.store.example/buy-agreement.html";
            ToActivity.toh5(url)
        }
        tv_more_hint.text =
            Html.fromHtml("<strong>温馨提示：</strong>您购买的商品根据发货地或商品重量可能会拆分成多件包裹分开为您配送，如有疑问，请联系在线客服为您解答。");
        BurialPointManager.send("Account-In")
    }

    // Checks come first: an address is required, and an address with type 1 also needs an ID card
    // number. If either check fails, nothing is sent.
    private fun makeOrder() {
        if (addressAck == null) {
            toast("请选择收货地址")
            return
        }
        addressAck?.run {
            if (type == 1) {
                if (EmptyUtils.isEmpty(receiverIdcard)) {
                    toast("请完善收货地址中的身份证号信息")
                    return
                }
            }
        }

        var params = hashMapOf<String, String>()
        params.apply {
            put("orderDetail", mOrderDetail.toString())
            put("addressId", addressAck?.id.toString())
            if (!StringUtil.isStringEmpty(mChartIds)){
                put("chartIds", mChartIds)
            }
            //优惠券
            if (totalDeductionFee.toDouble() > 0 && isUseGjCoin) {
                put("deductType", "1") //1-代表金币
            } else if (isUseCoupon && EmptyUtils.isNotEmpty(chooseCoupon)) {
                put("deductType", "2") //2-代表優惠卷抵扣
                put("cpCodes", chooseCoupon?.cpCode!!)
            }
            if (isOpenCard) {
                put("cardType", cardType)
            }
            // A null or empty activeId leaves the key out.
            activeId?.let {
                if (EmptyUtils.isNotEmpty(activeId)) {
                    put("activeId", it)
                }
            }
        }

        // Every success and error callback below hides this dialog again.
        showLaodingDialog()
        HttpApi.start()
            .createOrder(params)
            .sMain(this)
            .subscribe(object : HttpObserver<BaseResponse<PayOrderBean>>() {
                override fun onSuccess(t: BaseResponse<PayOrderBean>) {
                    hideLoadingDialog()
                    if (EmptyUtils.isNotEmpty(t.data)) {
                        // A missing payFee becomes "1", so it takes the payment branch. For
                        // example, "0.00" parses to 0.0 and opens the order page, while "12.5"
                        // opens PayActivity with pay_money "12.50".
                        var payFee = t.data?.payFee ?: "1"
                        if (payFee.toDouble() == 0.0) {
                            ToActivity.toOrder()
                        } else {
                            ToActivity.to(
                                PayActivity::class.java,
                                "isBurialPoint" to isBurialPoint,
                                "goodsName" to goodsName,
                                "pay_order_id" to t.data!!.orderId,
                                "pay_money" to String.format(
                                    "%.2f",
                                    t.data?.payFee?.toFloat()
                                )
                            )
                        }
                        // The checkout screen closes only when the response carried data. An empty
                        // data field leaves the user here.
                        finish()
                    }
                }

                override fun interceptToast(code: Int, msg: String): Boolean {
                    hideLoadingDialog()
                    // Code -2 shows the server message in a HintDialog and returns true. Any other
                    // code returns false and is left to HttpObserver.
                    if (code == -2) {
                        hintDialog = HintDialog(
                            mActivity, "提醒", msg, "我知道了",
                            CompleteListener { hintDialog?.dismiss() }
                        )
                        hintDialog?.show()
                        return true
                    }
                    return false
                }

                override fun onError(code: Int, msg: String?) {
                    hideLoadingDialog()
                    super.onError(code, msg)
                }

                override fun onError(e: Throwable) {
                    hideLoadingDialog()
                    super.onError(e)
                }
            })
    }

    private fun chooseAddress() {
        var bundle = Bundle()
        bundle.putBoolean("fromPurchase", true)
        // Request code 6. onActivityResult checks for resultCode 6, not the request code.
        ToActivity.toForResult(AddressListActivity::class.java, bundle, 6)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //选择收货地址传回结果
        if (resultCode == 6) {
            var extras = data?.extras
            // Non-null assertion on extras, so a result with code 6 and no extras throws here.
            this.addressAck = extras!!.getSerializable("bun_bean") as AddressAck
            if (EmptyUtils.isNotEmpty(addressAck)) {
                // The fee request is asynchronous, so filling in the address views right after it
                // does not delay the UI.
                getDeliveryFee()
                setAddressData(addressAck!!)
            }
        }
    }

    override fun initData() {
        getDefaultAddress()
    }

    private fun getDefaultAddress() {
        // When the call succeeds but there is no default address, the empty-address view is shown.
        // refreshPrice then builds a product total from item prices, because no fee data exists
        // yet.
        HttpApi.start().getDefaultAddress().sMain(this).send3 { t, code, msg ->
            if (EmptyUtils.checkHttpResult(t, code)) {
                addressAck = t?.data
                if (EmptyUtils.isNotEmpty(addressAck)) {
                    setAddressData(addressAck!!)
                    getDeliveryFee()
                } else {
                    rl_address_empty.visible()
                    rl_address_content.gone()
                    refreshPrice()
                    loadLayout.hide()
                }
            } else {
                loadLayout.hide()
            }
        }
    }

    private fun getDeliveryFee() {
        val map = hashMapOf<String, String>()
        map["orderDetail"] = mOrderDetail.toString()

        // The address type decides the delivery type. If addressAck is null, the string "null" is
        // sent.
        map["deliveryType"] = addressAck?.type.toString()
        if (isOpenCard) {
            map["cardType"] = cardType
        }
        activeId?.let {
            if (EmptyUtils.isNotEmpty(activeId)) {
                map["activeId"] = it
            }
        }
        HttpApi.start().getDeliveryFee(map).sMain(this).send3 { t, code, msg ->
            if (EmptyUtils.checkHttpResult(t, code)) {
                if (EmptyUtils.isNotEmpty(t?.data)) {
                    // Resetting before summing keeps repeated address changes from adding onto the
                    // old totals. For example, packages with deliveryFeeCny "10" and "8.5" give
                    // mDeliveryFee 18.5.
                    var it = t?.data!!
                    cardPrice = it.monthCardPrice
                    mDeliveryFee = 0.00
                    mTax = 0.00
                    mProductsPirce = 0.00
                    mProvinceFee = 0.00
                    it?.list?.forEach {
                        if (EmptyUtils.isNotEmpty(it.feeMap.deliveryFeeCny)) {
                            mDeliveryFee += it.feeMap.deliveryFeeCny.toDouble()
                        }
                        if (EmptyUtils.isNotEmpty(it.feeMap.addValueTax)) {
                            mTax += it.feeMap.addValueTax.toDouble()
                        }
                        if (EmptyUtils.isNotEmpty(it.feeMap.blackCardDiscountsFee)) {
                            mProvinceFee += it.feeMap.blackCardDiscountsFee.toDouble()
                        }
                        if (EmptyUtils.isNotEmpty(it.feeMap.productBuyFee)) {
                            mProductsPirce += it.feeMap.productBuyFee.toDouble()
                        }

                    }
                    // All five conditions must hold: first pass, user not a black-card member, not
                    // a first order, the discount at least the card price, and no activeId. The
                    // only effect is clearing isFirst.
                    if (isFirst &&
                        !UserMannager.isBlackCard() &&
                        it.isFirstOrder != 1 &&
                        mProvinceFee >= it.monthCardPrice &&
                        EmptyUtils.isEmpty(activeId)
                    ) {
                        isFirst = false
                    }
                    refreshPrice()
                }
                // The loading layout is hidden even when data is empty. Only a failed check shows
                // error(2).
                loadLayout.hide()
            } else {
                loadLayout.error(2)
            }
        }
    }

    private fun setAddressData(addressAck: AddressAck) {
        address_name.text = addressAck?.receiverName
        address_phone.text = addressAck?.receiverPhone
        // The parts are joined with no separator. A null part shows up as the text "null".
        address_detail.text =
            addressAck?.province + addressAck?.city + addressAck?.regin + addressAck?.address
        rl_address_empty.gone()
        rl_address_content.visible()
    }

    private fun refreshPrice() {
        //服务没返回总价先算
        if (mProductsPirce == 0.0) {
            if (EmptyUtils.isNotEmpty(mData!!.data.get(0)?.sellPrice)) {
                mProductsPirce = 0.00
                for (i in mData!!.data) {
                    mProductsPirce += i.sellPrice.toDouble().times(i.count)
                }
            }
        }

        var totalCount = 0

        var list = ArrayList<String>()
        // With no items it returns before any label is touched.
        val items = mData?.data ?: return
        items.forEach {
            totalCount += it.count
            if (!StringUtil.isStringEmpty(it.chartId)){
                list.add(it.chartId)
            }
        }
        // Counts units, not lines, so one line with count 2 also shows the split-parcel hint.
        if (totalCount > 1) {
            ll_more_hint.visible()
        } else {
            ll_more_hint.gone()
        }
        mChartIds = if (list.size > 0) {
            list.joinToString(",")
        } else {
            ""
        }
        // Tax can be negative. For example, 20 delivery + 100 goods + (-5) tax gives 115.
        money = mDeliveryFee.plus(mProductsPirce).plus(mTax)
        tv_total_delivery_fee.text = "¥" + String.format("%.2f", mDeliveryFee)
        tv_total_goods_money.text = "¥" + String.format("%.2f", mProductsPirce)
        // A negative total is shown as "¥ 0" instead of a negative amount.
        if (money < 0) {
            tv_total_money2.text = "¥ 0"
        } else {
            tv_total_money2.text = "¥" + String.format("%.2f", money)
        }
        if (mTax == 0.00) {
            rl_tax?.gone()
        } else if (mTax < 0) {
            rl_tax?.visible()
            tv_tex_name?.text = "税费减免(港澳免税)"
            tv_tax.text = "-¥" + String.format("%.2f", Math.abs(mTax))
        } else {
            rl_tax?.visible()
            tv_tex_name?.text = "税费"
            tv_tax.text = "¥" + String.format("%.2f", Math.abs(mTax))
        }
        tv_order_count.text = "订单汇总(" + totalCount + " 件)"
    }
}
