/*
 * Immutable card record: an Int amount, and status and canUse as strings.
 */
package com.solletix.taobaocang.bean

data class CardNumBean(
    val cardAmount: Int,
    val cardId: String,
    val description: String,
    val cardType: String,
    val status: String,
    val canUse: String,
    val cardTypeName: String,
    val userId: String
)
