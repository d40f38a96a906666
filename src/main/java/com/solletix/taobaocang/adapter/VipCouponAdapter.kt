/*
 * Shows at most five member-centre coupons, then a footer that opens the list of coupons waiting
 * to be received. The row type depends only on position and the row count is capped, so the footer
 * appears only when the list holds six or more coupons. Claim taps go to itemClickListener, and
 * footer taps go through ToActivity and send a tracking event.
 */
package com.solletix.taobaocang.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.solletix.taobaocang.R
import com.solletix.taobaocang.bean.Coupon
import com.solletix.taobaocang.manager.BurialPointManager
import com.solletix.taobaocang.utils.ToActivity

/**
 * 会员中心优惠券
 */
class VipCouponAdapter(val data: ArrayList<Coupon>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set by the owner. It receives the coupon and its position when the receive button is tapped
     * on a coupon whose canGetNum is above zero.
     */
    var itemClickListener: ((coupon: Coupon, index:Int) -> Unit)? = null
    companion object {
        private const val TYPE_NORMAL = 0
        private const val TYPE_FOOTER = 1
        private const val MAX_COUNT = 5
    }

    override fun getItemCount(): Int {
        // Caps the list at six rows. For example, 8 coupons give 6 rows, with coupons at positions
        // 0 to 4 and the footer at 5, while 3 coupons give 3 rows and no footer.
        return Math.min(data.size, MAX_COUNT+1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_NORMAL) {
            val itemView = inflater.inflate(R.layout.item_vip_coupon, parent, false)
            NormalViewHolder(itemView)
        } else {
            val itemView = inflater.inflate(R.layout.item_vip_coupon_footer, parent, false)
            FooterViewHolder(itemView)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is NormalViewHolder) {
            val coupon = data[position]
            viewHolder.apply {
                tvNum?.text = "${coupon.cpFee}"
                tvCondition?.text = "${coupon.useLimitInfo}"
                tvCouponType?.text = "${coupon.cpName}"
                // Only coupons with claims left get the active background and a click handler.
                // Otherwise the handler is cleared so a recycled view cannot fire for a used-up
                // coupon.
                if (coupon.canGetNum > 0){
                    ivCoupon?.setImageResource(R.mipmap.coupon_bg_2)
                    tvReceive?.setOnClickListener {
                        itemClickListener?.invoke(coupon, position)
                    }
                }else{
                    ivCoupon?.setImageResource(R.mipmap.coupon_bg_21)
                    tvReceive?.setOnClickListener(null)
                }
            }
        } else if (viewHolder is FooterViewHolder) {
            viewHolder.itemView.setOnClickListener {
                ToActivity.toMyWaitReceiveCoupon()
                BurialPointManager.send("Vip-AllCoupons")
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Position 5 (MAX_COUNT) always becomes the footer even when data[5] exists, so a sixth
        // coupon is never shown.
        return if (position >= MAX_COUNT) TYPE_FOOTER else TYPE_NORMAL
    }
}
