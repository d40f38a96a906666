/*
 * Advert data: an id, a position and two image/link pairs, the second pair optional.
 */
package com.solletix.taobaocang.bean

data class AdvertBean(
        val id: Int,
        val position: Int,
        val advertImageUrl: String,
        val advertJumpUrl: String,
        val advertImageUrl1: String?,
        val advertJumpUrl1: String?
) {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var isMeRight: Boolean = false
}
