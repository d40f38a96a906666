/*
 * Binds each settlement record to a row showing the product image, brand, price in yuan, creation
 * time and profit.
 */
package com.solletix.taobaocang.adapter

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.whitGlideQnDefaultGoods
import com.solletix.taobaocang.bean.SettlementListBean
import com.solletix.taobaocang.utils.DensityUtils

import java.text.SimpleDateFormat

/**
 * 结算收益列表
 */
class SettlementIncomeAdapter(data: List<SettlementListBean>?) : BaseQuickAdapter<SettlementListBean, BaseViewHolder>(R.layout.adapter_settlement_income, data) {
    override fun convert(helper: BaseViewHolder?, item: SettlementListBean?) {
        val picUrl = item?.productMainPic
        // The image is requested at 160 by 212 dp, converted to pixels for the current screen,
        // through the shared Glide helper.
        whitGlideQnDefaultGoods(helper?.getView<View>(R.id.pic) as ImageView, picUrl, DensityUtils.dp2px(160f), DensityUtils.dp2px(212f))
        // A new formatter is built on every bind. createTime is printed to the minute in 24-hour
        // form, so seconds are dropped.
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        helper!!.setText(R.id.tv_brand_name, item?.productBrandName)
                .setText(R.id.tv_price, "¥" + " " + item?.totalFeeCny)
                .setText(R.id.tv_time, format.format(item?.createTime))
                .setText(R.id.tv_income,  " " + item?.profit)
    }


}
