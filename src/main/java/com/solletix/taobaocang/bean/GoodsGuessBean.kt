/*
 * Holds one product entry's brand, names, picture, sizes and status; its price, discount and rate
 * fields are Strings, not numbers.
 */
package com.solletix.taobaocang.bean

/**
 * Unlike Goods, this class does not implement Serializable.
 */
data class GoodsGuessBean(
    val discount: String,
    val label: String,
    val leftNum: Int,
    val mainPicAddress: String,
    val marketPrice: String,
    val productBrandId: Int,
    val productBrandName: String,
    val productBrandNameEng: String,
    val prefixName: String,
    val productEngName: String,
    val productId: Int,
    val productName: String,
    val publishTime: String,
    val rate: String,
    val sellPrice: String,
    val sizes: String,
    val memberPrice: String,
    val status: Int
)
