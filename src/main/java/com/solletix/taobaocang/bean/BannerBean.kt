/*
 * Immutable banner record whose start and end times are typed Any, so callers must cast them.
 */
package com.solletix.taobaocang.bean

data class BannerBean(
    val bannerId: Int,
    val endTime: Any,
    val jumpPageUrl: String,
    val name: String,
    val picAddress: String,
    val startTime: Any,
    val topicId: Int
)
