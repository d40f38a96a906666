/*
 * Renders coupons in a popup list. The amount views use a custom digit font, and the amount, name,
 * usage limit and remark are filled in per item.
 */
package com.solletix.taobaocang.adapter

import android.graphics.Typeface
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.App
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseAdapter
import com.solletix.taobaocang.bean.Coupon
import com.solletix.taobaocang.utils.EmptyUtils

import java.math.BigDecimal

class CouponPopupAdapter(dataList: ArrayList<Coupon>): BaseAdapter<Coupon>(R.layout.item_home_coupon_popup,dataList) {
    /**
     * Loaded once per adapter instance and reused on every bind, rather than read from assets for
     * each row.
     */
    val typeface: Typeface = Typeface.createFromAsset(App.getInstance().resources.assets,"font/num_font.ttf")

    override fun convert(helper: BaseViewHolder, item: Coupon) {
        helper.getView<TextView>(R.id.tv_num_holder_).typeface =typeface
        helper.getView<TextView>(R.id.tv_rmb_).typeface =typeface
        helper.getView<TextView>(R.id.tv_num).apply {
            typeface = this@CouponPopupAdapter.typeface
            // An empty cpFee shows "0". toPlainString prints without an exponent, so "1E+2" shows
            // as "100". Text that isn't a number makes BigDecimal throw NumberFormatException.
            text =  BigDecimal(if (EmptyUtils.isNotEmpty(item.cpFee)) item.cpFee else "0").toPlainString()
        }
        helper.setText(R.id.tv_scope,item.cpName)
                .setText(R.id.tv_condition,item.useLimitInfo)
                .setText(R.id.tv_validity,item.remark)
    }
}
