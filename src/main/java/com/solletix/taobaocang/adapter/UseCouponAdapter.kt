/*
 * Binds coupon rows and decides whether each one looks usable. A coupon whose canUse is 1, or
 * whose status is 1 to 4, is drawn muted by badCoupon, with its selection mark hidden. A status 0
 * coupon with any other canUse gets a red amount, black text and a visible mark. Only that usable
 * case reacts to a tap on the coupon image: it posts ChooseCouponEvent on the default EventBus and
 * sends a tracking event. Coupons with cpStyleType 1 also show a label image, dark or grey to
 * match the style.
 */
package com.solletix.taobaocang.adapter

import android.graphics.Typeface
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseAdapter
import com.solletix.taobaocang.base.clickWithTrigger
import com.solletix.taobaocang.base.invisible
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.Coupon
import com.solletix.taobaocang.bean.event.ChooseCouponEvent
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.RUtils

import java.math.BigDecimal

import org.greenrobot.eventbus.EventBus

/**
 *  优惠券适配器
 */
class UseCouponAdapter(data: List<Coupon>) : BaseAdapter<Coupon>(R.layout.item_use_coupon, data) {

    override fun convert(helper: BaseViewHolder, item: Coupon) {
        // An empty cpFee shows as 0. BigDecimal prints the plain form, so "1E+2" shows as 100 and
        // "10.50" keeps its trailing zero. Non-numeric text throws NumberFormatException.
        helper.setText(R.id.tv_num, BigDecimal(if (EmptyUtils.isNotEmpty(item.cpFee)) item.cpFee else "0").toPlainString())
                .setText(R.id.tv_scope, item.cpName)
                .setText(R.id.tv_condition, item.useLimitInfo)
                .setText(R.id.tv_validity, item.validity)
                .addOnClickListener(R.id.cl_coupon)
        val ivCoupon = helper.getView<ImageView>(R.id.iv_coupon)
        val tvNum = helper.getView<TextView>(R.id.tv_num)
        // The background is set on every bind because rows are recycled.
        ivCoupon.setImageResource(R.mipmap.coupon_bg_1)
        val ivBlackCardLabel = helper.getView<ImageView>(R.id.iv_black_card_label)
        if (item.canUse == 1) {
            badCoupon(helper, item, ivBlackCardLabel)
        } else {
            when (item.status) {
                0 -> {
                    if (1 == item.cpStyleType) {
                        ivBlackCardLabel.setImageResource(R.mipmap.label2_hei)
                        visible(ivBlackCardLabel)
                    } else invisible(ivBlackCardLabel)
                    helper.setTextColor(R.id.tv_rmb_, RUtils.getColor(R.color.red))
                            .setTextColor(R.id.tv_num, RUtils.getColor(R.color.red))
                            .setTextColor(R.id.tv_scope, RUtils.getColor(R.color.black))
                            .setTextColor(R.id.tv_condition, RUtils.getColor(R.color.black))
                            .setTextColor(R.id.tv_validity, RUtils.getColor(R.color.coupon_text_gray))
                            .setVisible(R.id.iv_cp_selected, true)
                }
                1, 2, 3, 4 -> {
                    badCoupon(helper, item, ivBlackCardLabel)
                }
            }
        }
        ivCoupon.clickWithTrigger {
            // This repeats the usable check, so muted coupons ignore taps.
            if (item.status == 0 && item.canUse != 1) {
                EventBus.getDefault().post(ChooseCouponEvent(item))
                BurialPointManager.send("Account-CheckCoupons")
            }
        }
        // The font is loaded from assets on every bind and applied to both the amount and its
        // placeholder text view.
        val typeface = Typeface.createFromAsset(RUtils.getResources().assets, "font/num_font.ttf")
        tvNum?.typeface = typeface
        val tvNumHolder = helper.getView<TextView>(R.id.tv_num_holder_)
        tvNumHolder.typeface = typeface
        val ivCpSelected = helper.getView<ImageView>(R.id.iv_cp_selected)
        // The selected flag sets how the mark looks. Its visibility was already set by the colour
        // branch above.
        ivCpSelected.isSelected = item.isSelected

    }

    /**
     * Applies the muted style. It colours all five texts with un_coupon_text, hides the selection
     * mark, and switches the cpStyleType 1 label to its grey image.
     */
    private fun badCoupon(helper: BaseViewHolder, item: Coupon, ivBlackCardLabel: ImageView) {
        helper.setTextColor(R.id.tv_rmb_, RUtils.getColor(R.color.un_coupon_text))
                .setTextColor(R.id.tv_num, RUtils.getColor(R.color.un_coupon_text))
                .setTextColor(R.id.tv_scope, RUtils.getColor(R.color.un_coupon_text))
                .setTextColor(R.id.tv_condition, RUtils.getColor(R.color.un_coupon_text))
                .setTextColor(R.id.tv_validity, RUtils.getColor(R.color.un_coupon_text))
                .setVisible(R.id.iv_cp_selected, false)
        if (1 == item.cpStyleType) {
            ivBlackCardLabel.setImageResource(R.mipmap.label2_hui)
            visible(ivBlackCardLabel)
        } else invisible(ivBlackCardLabel)
    }
}
