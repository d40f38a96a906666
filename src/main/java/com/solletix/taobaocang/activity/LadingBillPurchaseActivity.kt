/*
 * Confirms claiming the gift products handed over by the previous screen and submits the claim
 * with a delivery address. initParms copies the serialized product list, the order detail string,
 * the card type and the coupon id. initViewAndEvent lists the products, and initData fetches the
 * default address, hiding the loading layout when that reply arrives. The address can be replaced
 * through AddressListActivity, whose result returns in onActivityResult. Submitting checks
 * products and address, asks for confirmation, then posts the claim; on success it broadcasts
 * RefreshLadingBillCount, closes the details screen and opens the success screen.
 */
package com.solletix.taobaocang.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.solletix.taobaocang.R
import com.solletix.taobaocang.P_interface.DialogLRClickListener
import com.solletix.taobaocang.adapter.PurchaseItemAdapter
import com.solletix.taobaocang.base.BaseActivity
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.send3
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.AddressAck
import com.solletix.taobaocang.bean.PurchaseItemBean
import com.solletix.taobaocang.bean.event.RefreshLadingBillCount
import com.solletix.taobaocang.dialog.HintDialog
import com.solletix.taobaocang.manager.AppManager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.ToActivity

import kotlinx.android.synthetic.main.activity_lading_bill_purchase.*

import org.greenrobot.eventbus.EventBus

class LadingBillPurchaseActivity : BaseActivity() {

    private var mData: PurchaseItemBean? = null
    private var ladingBillType = 0

    private var addressAck: AddressAck? = null

    /**
     * Copy of mData.data; stays empty when the extra is missing or its list is null or empty.
     */
    private val products = ArrayList<PurchaseItemBean.Data>()

    private var orderDetails: String? = null
    private var mertCouponCodeId = ""

    override fun initParms(parms: Bundle?) {
        orderDetails = parms?.getString("orderDetail")
        mData = parms?.getSerializable("data") as PurchaseItemBean?

        ladingBillType = parms?.getInt("EXTRA_INT") ?: 0
        // A missing bundle gives 0 for the card type and an empty coupon id, both still sent in
        // doReceive.
        mertCouponCodeId = parms?.getString("EXTRA_STRING_1") ?: ""

        val list = mData?.data
        if (list != null && list.isNotEmpty()) {
            products.addAll(list)
        }
    }

    override fun getResId(): Int = R.layout.activity_lading_bill_purchase

    override fun initViewAndEvent() {
        loadLayout.loading()
        tv_title.text = "领取开卡礼"

        iv_left.clickWithTrigger { finish() }
        rl_address.clickWithTrigger { chooseAddress() }
        tvSubmit.clickWithTrigger { receive() }

        rv_list.layoutManager = LinearLayoutManager(this)
        // With no products the adapter is never set, and receive returns early.
        if (products.isNotEmpty()) {
            rv_list.adapter = PurchaseItemAdapter(this@LadingBillPurchaseActivity, products, false)
        }
        tv_order_count.text = "订单汇总（${products.size}件）"

    }

    override fun initData() {
        getDefaultAddress()
    }

    private fun getDefaultAddress() {
        HttpApi.start().getDefaultAddress().sMain(this)
                .send3 { response, code, _ ->
                    if (EmptyUtils.checkHttpResult(response, code)) {
                        addressAck = response?.data
                        // When the reply carries no address, the empty-address placeholder is
                        // shown instead of the details.
                        if (EmptyUtils.isNotEmpty(addressAck)) {
                            setAddressData(addressAck!!)
                        }else {
                            rl_address_empty.visible()
                            rl_address_content.gone()
                        }
                    }
                    // Runs whatever the result, including a failed check, so the loading layout
                    // never stays up.
                    loadLayout.hide()
                }
    }

    private fun chooseAddress() {
        val bundle = Bundle()
        bundle.putBoolean("fromPurchase", true)
        // Request code 6; onActivityResult matches the same 6 against the result code.
        ToActivity.toForResult(AddressListActivity::class.java, bundle, 6)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Checks resultCode rather than requestCode, so the address screen must finish with result
        // code 6 and a "bun_bean" extra.
        if (resultCode == 6) {
            addressAck = data?.extras!!.getSerializable("bun_bean") as AddressAck
            if (EmptyUtils.isNotEmpty(addressAck)) {
                setAddressData(addressAck!!)
            }
        }
    }

    private fun setAddressData(addressAck: AddressAck) {
        address_name.text = addressAck.receiverName
        address_phone.text = addressAck.receiverPhone
        // Parts are joined with no separator, e.g. province, city, region and street run together.
        address_detail.text = addressAck.province + addressAck.city + addressAck.regin + addressAck.address

        rl_address_empty.gone()
        rl_address_content.visible()
    }

    private fun receive() {

        if (products.isEmpty()) return

        if (addressAck == null) {
            toast("请选择收货地址")
            return
        }

        // Addresses of type 1 also need an ID-card number before the claim can go ahead.
        if (addressAck?.type == 1 && EmptyUtils.isEmpty(addressAck?.receiverIdcard)) {
            toast("请完善收货地址中的身份证号信息")
           return
        }

        HintDialog(this, "领取确认", "确认领取该商品吗，一经领取，不支持更换商品噢～", "取消", "确定", object : DialogLRClickListener {
            // Only the right-hand "确定" button submits; the left button just dismisses.
            override fun onRightClick() {
                doReceive()
            }

            override fun onLeftClick() {
            }

        }).show()
    }

    private fun doReceive() {
        showLaodingDialog()
        // orderDetail falls back to empty and addressId to 0, although receive already rejects a
        // null address.
        val params = hashMapOf("orderDetail" to (orderDetails ?: ""), "addressId" to (addressAck?.id
                ?: 0).toString(), "cardType" to  ladingBillType.toString() , "id" to mertCouponCodeId)
        HttpApi.start().receiveLadingBill(params).sMain(this)
                .send3 { response, code, _ ->
                    if (EmptyUtils.checkHttpResult(response?.data, code)) {
                        // Lets the list screen reload its count when it is next resumed.
                        EventBus.getDefault().post(RefreshLadingBillCount())
                        //关闭提货券详情页面
                        AppManager.getAppManager().finishActivity(LadingBillDetailsActivity::class.java)
                        //跳转到领取成功页面
                        ToActivity.toLadingBillReceiveSuccess(response!!.data!!)
                        finish()
                    }
                    // Runs on success and failure alike, so the loading dialog is always
                    // dismissed.
                    hideLoadingDialog()
                }
    }

}
