package com.solletix.taobaocang.fragment

import android.widget.LinearLayout
import com.solletix.taobaocang.bean.ProvinceData
import com.solletix.taobaocang.utils.ToActivity

/**
 * Keeps one province item, so a click on its row opens that item's product detail.
 */
private class ProvinceItemClick(private val provinceData: ProvinceData) :
    (LinearLayout)->Unit {
    override fun invoke(it: LinearLayout) {
        ToActivity.toGoodsDetail(provinceData.productId)
    }

}

/** A tap on a province item's row opens that item's product detail, as ProvinceItemClick does. */
fun ProvinceData.openProductDetail() = ToActivity.toGoodsDetail(productId)
