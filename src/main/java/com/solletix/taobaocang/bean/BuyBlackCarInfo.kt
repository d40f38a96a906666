/*
 * Immutable bundle of one CardInfo with productImage and chooseCardType strings.
 */
package com.solletix.taobaocang.bean

data class BuyBlackCarInfo(
    val cardInfo: CardInfo,
    val productImage: String,
    val chooseCardType: String
)
