/*
 * Each item is a group of coupons. The row shows a type label and a nested list of the group's
 * coupons built with UseCouponAdapter.
 */
package com.solletix.taobaocang.adapter

import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.BaseAdapter
import com.solletix.taobaocang.base.init
import com.solletix.taobaocang.bean.Coupon
import com.solletix.taobaocang.utils.EmptyUtils

class CouponTypeAdapter(dataList: ArrayList<List<Coupon>>): BaseAdapter<List<Coupon>>(R.layout.item_type_coupon,dataList) {

    override fun convert(helper: BaseViewHolder, item: List<Coupon>) {
        // An empty group binds nothing to the row.
        if (EmptyUtils.isNotEmpty(item)){
            // Only the first coupon's type is read, so the label assumes every coupon in the group
            // shares it.
            val cpType =  item[0].cpType
            // 1 means goods, 2 means tax and 3 means shipping; any other value leaves the label
            // empty.
            helper.setText(R.id.tv_cp_type,when(cpType){
                1 -> "商品券"
                2 -> "税费券"
                3 -> "运费券"
                else -> ""
            })

            val rv_coupon = helper.getView<RecyclerView>(R.id.rv_coupon)
            rv_coupon.init(UseCouponAdapter(item))
        }
    }
}
