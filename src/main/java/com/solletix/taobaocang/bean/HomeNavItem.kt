/*
 * A plain class, not a data class, so equality compares references, not field values.
 */
package com.solletix.taobaocang.bean

class HomeNavItem(
        var name: String,
        var navigatePic: String,
        var topicId: Int,
        var bindPage: String
)
