/*
 * Immutable record of one product's id, name, picture address and three price fields, all strings.
 */
package com.solletix.taobaocang.bean

data class ProvinceData(
    val blackVipPrice: String,
    val blackVipSave: String,
    val productId: String,
    val productName: String,
    val mainPicAddress: String,
    val vipPrice: String
)
