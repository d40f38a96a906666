/*
 * Holds four card and member amount values, each kept as a String rather than a number.
 */
package com.solletix.taobaocang.bean

data class VipCardInfo(
    val blackCardAmount: String,
    val memberSpareAmount: String,
    val memberEarnAmount: String,
    val goldCardAmount: String,
)
