/*
 * All-Int card record; implementing Serializable lets instances pass through Java serialization.
 */
package com.solletix.taobaocang.bean

import java.io.Serializable

data class CardTypeBean(
    val cardId: Int,
    val cardType: Int,
    val giftCount: Int,
    val userId: Int
):Serializable
