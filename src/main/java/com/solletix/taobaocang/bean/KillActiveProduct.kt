/*
 * Serializable per-product record for an activity, with the limit and price kept as raw strings.
 */
package com.solletix.taobaocang.bean

import com.solletix.taobaocang.utils.StringUtil
import java.io.Serializable

data class KillActiveProduct(
        val id: Int,
        val activeId: String,
        //产品限购数量
        val limitNumber: String,
        //产品优惠价
        val productCountPrice: String
) : Serializable {
    /**
     * Formats productCountPrice through StringUtil again on every read; nothing is cached.
     */
    val showProductCountPrice: String get() {
        return StringUtil.formatPrice(productCountPrice)
    }
}
