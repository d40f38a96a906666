/*
 * Holds one pop-up advert: its image, jump target, id and position.
 */
package com.solletix.taobaocang.bean

data class PopImageBean(
    val advertImageUrl: String,
    val advertJumpUrl: String,
    val id: Int,
    val position: Int
)
