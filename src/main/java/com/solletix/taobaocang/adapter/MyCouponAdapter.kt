/*
 * Binds Coupon items to rows of the user's coupon list. Status 0 gets the usable look with red
 * amounts, and every other status goes through badCoupon for the greyed look. Each bind also fills
 * the amount, texts and numeric font, and wires an expandable usage-rules panel. The panel's open
 * state lives in opens, keyed by adapter position. Both the click toggle and the restore step at
 * the end of convert read and write that map, so recycled rows show the state of the position they
 * now hold.
 */
package com.solletix.taobaocang.adapter

import android.graphics.Typeface
import android.util.SparseArray
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.App
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseAdapter
import com.solletix.taobaocang.base.invisible
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.Coupon
import com.solletix.taobaocang.utils.EmptyUtils
import com.solletix.taobaocang.utils.RUtils

import java.math.BigDecimal

import net.cachapa.expandablelayout.ExpandableLayout

/**
 * 我的优惠
 */
class MyCouponAdapter(dataList: ArrayList<Coupon>) : BaseAdapter<Coupon>(R.layout.item_my_coupon, dataList) {

    /**
     * Expanded flag per adapter position. A missing entry reads as false, meaning collapsed. The
     * toggle flips the entry, and each bind restores it without animation.
     */
    private val opens = SparseArray<Boolean>()

    override fun convert(helper: BaseViewHolder, item: Coupon) {

        val bgIv = helper.getView<ImageView>(R.id.iv_coupon)
        val tvReceive = helper.getView<TextView>(R.id.tv_receive)
        val tvUseExplain = helper.getView<TextView>(R.id.tv_use_explain)
        val ivArrow = helper.getView<ImageView>(R.id.iv_arrow)
        val expandableLayout = helper.getView<ExpandableLayout>(R.id.expandable_layout)
        val ivBlackCardLabel = helper.getView<ImageView>(R.id.iv_black_card_label)

        // Only status 0 counts as usable. Statuses 1 and 2 share the used label, 3 is expired, 4
        // is invalid, and any other value gets only the greyed styling.
        when (item.status) {
            0 -> {
                bgIv.setImageResource(R.mipmap.coupon_bg3) //未失效背景
                // cpStyleType 1 shows the black-card label with the active image. badCoupon uses
                // the grey image for the same type.
                if (1 == item.cpStyleType) {
                    ivBlackCardLabel.setImageResource(R.mipmap.label2_hei) //黑卡
                    visible(ivBlackCardLabel)
                } else {
                    invisible(ivBlackCardLabel)
                }
                // One character per line, so the label reads vertically.
                tvReceive.text = "去\n使\n用"
                // Active colours are set on every bind because a recycled holder may still carry
                // the grey colours applied by badCoupon.
                helper.setTextColor(R.id.tv_rmb_, RUtils.getColor(R.color.red))
                        .setTextColor(R.id.tv_num, RUtils.getColor(R.color.red))
                        .setTextColor(R.id.tv_scope, RUtils.getColor(R.color.black))
                        .setTextColor(R.id.tv_condition, RUtils.getColor(R.color.black))
                        .setTextColor(R.id.tv_use_explain, RUtils.getColor(R.color.gray))
                        .setTextColor(R.id.tv_validity, RUtils.getColor(R.color.coupon_text_gray))
            }

            1 -> {
                tvReceive.text = "已\n使\n用"
                badCoupon(helper, item, bgIv, tvReceive, ivBlackCardLabel)
            }

            2 -> {
                tvReceive.text = "已\n使\n用"
                badCoupon(helper, item, bgIv, tvReceive, ivBlackCardLabel)
            }

            3 -> {
                tvReceive.text = "已\n过\n期"
                badCoupon(helper, item, bgIv, tvReceive, ivBlackCardLabel)
            }

            4 -> {
                tvReceive.text = "已\n失\n效"
                badCoupon(helper, item, bgIv, tvReceive, ivBlackCardLabel)
            }

            else -> badCoupon(helper, item, bgIv, tvReceive, ivBlackCardLabel)
        }


        /**
         * 展开和关闭
         */
        val open = {
            val adapterPosition = helper.adapterPosition
            val open = opens[adapterPosition,false]
            if (open) {
                // Collapse and turn the arrow back to 0 degrees over 300 ms. The entry in opens is
                // flipped right after.
                expandableLayout.collapse()
                ivArrow.animate().rotationBy(0.5f).setDuration(300).rotation(0f).start()
            } else {
                // Expand and turn the arrow to 180 degrees.
                expandableLayout.expand()
                ivArrow.animate().rotationBy(0.5f).setDuration(300).rotation(180f).start()
            }
            opens.put(adapterPosition, !open)
            Unit
        }
        // The explanation text and the arrow toggle the same panel.
        tvUseExplain.setOnClickListener { open() }
        ivArrow.setOnClickListener { open() }
        // Restores the saved state for this position without animation, so a reused view does not
        // keep another row's expanded panel.
        val adapterPosition = helper.adapterPosition
        val isOpen = opens[adapterPosition,false]
        expandableLayout.setExpanded(isOpen, false)
        expandableLayout.setOnExpansionUpdateListener { _, _ ->

        }

        //改字体
        val tvNumHolder = helper.getView<TextView>(R.id.tv_num_holder_)
        // The same Typeface instance is shared by every row.
        tvNumHolder.typeface = typeface
        val tvRmb = helper.getView<TextView>(R.id.tv_rmb_)
        tvRmb.typeface = typeface
        val tvNum = helper.getView<TextView>(R.id.tv_num)
        tvNum.typeface = typeface //字体
        // A missing or empty cpFee falls back to "0". toPlainString avoids exponent form, so
        // "1E+2" shows as "100". Text that is not numeric makes BigDecimal throw
        // NumberFormatException.
        tvNum.text = BigDecimal(if (EmptyUtils.isNotEmpty(item.cpFee)) item.cpFee else "0").toPlainString() //金额

        // addOnClickListener routes taps on cl_coupon to the adapter's item child click listener.
        helper.setText(R.id.tv_scope, item.cpName) //使用范围
                .setText(R.id.tv_condition, item.useLimitInfo)
                .setText(R.id.tv_validity, item.validity) //有效期
                .setText(R.id.tv_explain_details, item.description) //使用规则
                .addOnClickListener(R.id.cl_coupon)

    }


    /**
     * 失效时优惠券的颜色
     */
    private fun badCoupon(helper: BaseViewHolder, item: Coupon, bgIv: ImageView, tvReceive: TextView, ivBlackCardLabel: ImageView) {
        // Greys every text, switches the black-card label to its grey image, sets background
        // coupon_bg6 and removes any click listener from tvReceive.
        helper.setTextColor(R.id.tv_rmb_, RUtils.getColor(R.color.un_coupon_text))
                .setTextColor(R.id.tv_num, RUtils.getColor(R.color.un_coupon_text))
                .setTextColor(R.id.tv_scope, RUtils.getColor(R.color.un_coupon_text))
                .setTextColor(R.id.tv_condition, RUtils.getColor(R.color.un_coupon_text))
                .setTextColor(R.id.tv_validity, RUtils.getColor(R.color.un_coupon_text))
                .setTextColor(R.id.tv_use_explain, RUtils.getColor(R.color.un_coupon_text))

        if (1 == item.cpStyleType) {
            ivBlackCardLabel.setImageResource(R.mipmap.label2_hui) //黑卡
            visible(ivBlackCardLabel)
        } else {
            invisible(ivBlackCardLabel)
        }

        bgIv.setImageResource(R.mipmap.coupon_bg6)
        tvReceive.setOnClickListener(null)
    }

    /**
     * Loaded once when the adapter is constructed, before any convert call. createFromAsset throws
     * if the font asset is missing.
     */
    val typeface: Typeface = Typeface.createFromAsset(App.getInstance().resources.assets, "font/num_font.ttf") //改字体的
}
