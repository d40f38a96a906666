/*
 * Binds each Coupon to an item_my_coupon row in a list of coupons still to be claimed. A coupon
 * whose canGetNum is zero or less is drawn with a different background and has no explanation
 * toggle. Otherwise the explanation text and the arrow both toggle an ExpandableLayout. The opens
 * map is shared by all rows and records which adapter positions are expanded, so convert can
 * restore recycled rows. Amounts use a font that the constructor loads once.
 */
package com.solletix.taobaocang.adapter

import android.graphics.Typeface
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.App
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseAdapter
import com.solletix.taobaocang.base.gone
import com.solletix.taobaocang.base.visible
import com.solletix.taobaocang.bean.Coupon
import com.solletix.taobaocang.utils.EmptyUtils
import net.cachapa.expandablelayout.ExpandableLayout
import java.math.BigDecimal

//待领取优惠券
class WaitReceiveCouponAdapter :
    BaseAdapter<Coupon> {
    /**
     * Expanded flag per adapter position; a position that was never toggled reads as false,
     * meaning collapsed.
     */
    private val opens = SparseArray<Boolean>()
    val typeface: Typeface
    constructor(dataList: ArrayList<Coupon>) : super(
        R.layout.item_my_coupon,
        dataList
    ) {
        // Loaded once per adapter and reused for the three amount views of every bound row,
        // instead of on each convert call.
        typeface = Typeface.createFromAsset(
            App.getInstance().getResources().getAssets(),
            "font/num_font.ttf"
        )
    }

    override fun convert(helper: BaseViewHolder, item: Coupon) {
        val ivCoupon =
            helper.getView<ImageView>(R.id.iv_coupon)
        val tvReceive =
            helper.getView<TextView>(R.id.tv_receive)
        val tvUseExplain =
            helper.getView<TextView>(R.id.tv_use_explain)
        val ivArrow =
            helper.getView<ImageView>(R.id.iv_arrow)
        val expandableLayout =
            helper.getView<ExpandableLayout>(R.id.expandable_layout)
        tvReceive.setText("立\n即\n领\n取")
        val ivBlackCardLabel = helper.getView<ImageView>(
            R.id.iv_black_card_label
        )
        // Only cpStyleType 1 gets the label image; any other value clears it so a recycled view
        // shows no leftover label.
        if (1 == item.cpStyleType) {
            ivBlackCardLabel.setImageResource(R.mipmap.label2_hei)
        } else {
            ivBlackCardLabel.setImageDrawable(null)
        }
        // Listeners are cleared because views are recycled: a row that was last bound to a
        // claimable coupon would otherwise keep its toggle and claim handlers.
        if (item.canGetNum <= 0) {
            ivCoupon.setImageResource(R.mipmap.coupon_bg7)
            gone(tvUseExplain)
            gone(ivArrow)
            tvReceive.setOnClickListener(null)
            tvUseExplain.setOnClickListener(null)
            ivArrow.setOnClickListener(null)
        } else {
            ivCoupon.setImageResource(R.mipmap.coupon_bg3)
            visible(tvUseExplain)
            visible(ivArrow)
            // Registers tv_receive as a child click, so claiming is handled by whatever item child
            // click listener is set on the adapter, not here.
            helper.addOnClickListener(R.id.tv_receive)
            val toggleOpen =
                View.OnClickListener {
                    // The position is read when the click happens, not when the row is bound, so
                    // it still matches the item after rows shift.
                    val adapterPosition = helper.getAdapterPosition()
                    val b: Boolean = opens.get(adapterPosition, false)
                    if (b) {
                        expandableLayout.collapse()
                        ivArrow.animate().rotationBy(0.5f).duration = 300.toLong()
                        ivArrow.animate().rotation(0f).start()
                    } else {
                        expandableLayout.expand()
                        ivArrow.animate().rotationBy(0.5f).duration = 300.toLong()
                        ivArrow.animate().rotation(180f).start()
                    }
                    // Flipped after the animation starts, so the next click runs the opposite
                    // branch.
                    opens.put(adapterPosition, !b)
                }
            tvUseExplain.setOnClickListener(toggleOpen)
            ivArrow.setOnClickListener(toggleOpen)
        }
        // Reapplies the stored state without animation, because this view may last have shown
        // another position's expanded state.
        val adapterPosition = helper.getAdapterPosition()
        val b: Boolean = opens.get(adapterPosition, false)
        expandableLayout.setExpanded(b, false)
        // While the layout expands, the list scrolls to this row so the revealed details come into
        // view; recyclerView is null until the adapter is attached.
        expandableLayout.setOnExpansionUpdateListener(ExpandableLayout.OnExpansionUpdateListener { expansionFraction, state ->
            if (state == ExpandableLayout.State.EXPANDING) {
                if (recyclerView != null) {
                    recyclerView!!.smoothScrollToPosition(helper.getAdapterPosition())
                }
            }
        })
        val tvNumHolder = helper.getView<TextView>(R.id.tv_num_holder_)
        tvNumHolder.typeface = typeface
        val tvRmb = helper.getView<TextView>(R.id.tv_rmb_)
        tvRmb.typeface = typeface
        val tvNum =
            helper.getView<TextView>(R.id.tv_num)
        tvNum.typeface = typeface
        // A null or empty cpFee shows as 0; toPlainString avoids exponent form, so "1E+1" shows as
        // 10 while "5.00" stays 5.00.
        val nums: String = if (EmptyUtils.isNotEmpty(item.cpFee)) item.cpFee!! else "0"
        tvNum.text = BigDecimal(nums).toPlainString()

        helper.setText(R.id.tv_scope, item.cpName)
            .setText(R.id.tv_condition, item.useLimitInfo)
            .setText(R.id.tv_validity, item.validDateInfo)
            .setText(R.id.tv_explain_details, item.description)
    }
}
