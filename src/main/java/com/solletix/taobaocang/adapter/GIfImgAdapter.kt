/*
 * Binds GoodsInfoBean items into rows with an animated image and a struck-through market price.
 */
package com.solletix.taobaocang.adapter

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solletix.taobaocang.R
import com.solletix.taobaocang.base.whitGlideAnimal1
import com.solletix.taobaocang.bean.GoodsInfoBean
import com.solletix.taobaocang.utils.EmptyUtils

class GIfImgAdapter(data: List<GoodsInfoBean>): BaseQuickAdapter<GoodsInfoBean, BaseViewHolder>(R.layout.adapter_gif_img,data) {

    override fun convert(helper: BaseViewHolder, item: GoodsInfoBean) {
        val iv = helper.getView<ImageView>(R.id.iv_icon)
        iv.whitGlideAnimal1(item.mainPicAddress)
        val tvMarketPrice = helper.getView<TextView>(R.id.tv_market_price)
        // Assigning flags replaces every existing paint flag with strike-through alone.
        tvMarketPrice?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
        // "%.0f" rounds to a whole number, so "199.6" shows as "¥200". An empty price leaves the
        // text blank, and text that isn't a number makes parseFloat throw.
        tvMarketPrice.text = if (EmptyUtils.isNotEmpty(item.marketPrice)) "¥${String.format("%.0f", java.lang.Float.parseFloat(item.marketPrice))}" else ""
    }

}
