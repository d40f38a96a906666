/*
 * Holds a product listing whose prices are kept as strings and formatted only when displayed.
 */
package com.solletix.taobaocang.bean

import com.solletix.taobaocang.utils.DoubleUtils

data class Product(
    val discount: Double,
    val mainPicAddress: String,
    val marketPrice: String,
    val productBrandName: String,
    val productBrandNameEng: String,
    val prefixName: String,
    val productId: Int,
    val sellPrice: String,
    val memberPrice: String,
    val seckillPrice: String,
) {
    fun getPrice1(): String {
        // Parses seckillPrice, formats it with DoubleUtils and prefixes ¥; non-numeric text throws
        // NumberFormatException.
        return "¥" + DoubleUtils.format(seckillPrice.toDouble())
    }

    fun getPrice2(): String {
        return "¥" + DoubleUtils.format(sellPrice.toDouble())
    }
}
