/*
 * Plain RecyclerView holder that looks up five coupon row views once, at construction. Each field
 * is nullable because findViewById returns null when the inflated layout lacks that id.
 */
package com.solletix.taobaocang.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.solletix.taobaocang.R

class NormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var ivCoupon: ImageView? = itemView.findViewById(R.id.iv_coupon)
    var tvNum: TextView? = itemView.findViewById(R.id.tv_num)
    var tvCondition: TextView? = itemView.findViewById(R.id.tv_condition)
    var tvReceive: TextView? = itemView.findViewById(R.id.tv_receive)
    var tvCouponType: TextView? = itemView.findViewById(R.id.tv_coupon_type)
}
