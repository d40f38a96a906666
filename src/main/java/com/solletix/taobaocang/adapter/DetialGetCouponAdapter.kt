/*
 * Binds claimable coupons into the item_my_coupon layout. The expandable description is collapsed
 * out of view, and the usage-explain link and arrow are hidden. The background image and the
 * opacity of the vertical claim label follow the claim counters. A black-card badge is shown when
 * cpStyleType is 1.
 */
package com.solletix.taobaocang.adapter

import android.graphics.Typeface
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseAdapter
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.bean.Coupon
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.RUtils

import java.math.BigDecimal

import net.cachapa.expandablelayout.ExpandableLayout

/**
 *  领取优惠卷
 */
class DetialGetCouponAdapter(dataList: ArrayList<Coupon>): BaseAdapter<Coupon>(R.layout.item_my_coupon,dataList) {

    override fun convert(helper: BaseViewHolder, item: Coupon) {
        val ivCoupon = helper.getView<ImageView>(R.id.iv_coupon)
        //是否可以领取
        val tvReceive = helper.getView<TextView>(R.id.tv_receive)
        val tv_scope = helper.getView<TextView>(R.id.tv_num)
        val tv_num_holder_ = helper.getView<TextView>(R.id.tv_num_holder_)
        // The font is created from assets again on every bind.
        val typeface = Typeface.createFromAsset(RUtils.getResources().assets, "font/num_font.ttf")
        tv_num_holder_.typeface = typeface
        tv_scope?.typeface = typeface
        helper.getView<ExpandableLayout>(R.id.expandable_layout).gone()
        tvReceive.text ="立\n即\n领\n取"
        // Branch order matters: canGetNum <= 0 is checked first and wins regardless of gotNum. For
        // example, canGetNum 0 with gotNum 2 gives bg7 at alpha 0.7.
        when{
            item.canGetNum <= 0 ->{
                ivCoupon.setImageResource(R.mipmap.coupon_bg7)
                tvReceive.alpha = 0.7F
            }
            // With gotNum > 0 this branch sets bg2 and leaves tvReceive.alpha unchanged; with
            // gotNum 0 or less it sets bg3 at full opacity.
            item.gotNum !=null -> if (item.gotNum!! >0) ivCoupon.setImageResource(R.mipmap.coupon_bg2) else {
                ivCoupon.setImageResource(R.mipmap.coupon_bg3)
                tvReceive.alpha = 1f
            }
            else ->{
                ivCoupon.setImageResource(R.mipmap.coupon_bg3)
                tvReceive.alpha = 1f
            }
        }
        val ivBlackCardLabel = helper.getView<ImageView>(R.id.iv_black_card_label)
        // Any cpStyleType other than 1 clears the badge drawable.
        if (1 == item.cpStyleType) ivBlackCardLabel.setImageResource(R.mipmap.label2_hei) else {
            ivBlackCardLabel.setImageDrawable(null)
        }
        // Same amount rule as elsewhere: an empty cpFee shows "0" and non-numeric text throws.
        helper.setText(R.id.tv_num,BigDecimal(if (EmptyUtils.isNotEmpty(item.cpFee)) item.cpFee else "0").toPlainString())
                .setText(R.id.tv_scope,item.cpName)
                .setText(R.id.tv_condition,item.useLimitInfo)
                .setText(R.id.tv_validity,item.validDateInfo)
                .setText(R.id.tv_explain_details,item.description)
                .setVisible(R.id.tv_use_explain,false)
                .setVisible(R.id.iv_arrow,false)
    }
}
