/*
 * Immutable card sale data, with prices and fees kept as strings rather than numbers.
 */
package com.solletix.taobaocang.bean

data class CardInfo(
    val cardType: String,
    val saleRules: String,
    val openearProfitValue: String,
    val totalFee: String,
    val sellPrice: String
)
