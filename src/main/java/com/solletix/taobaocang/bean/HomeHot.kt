/*
 * Home-feed entry whose countdown need is derived from its type and optional RelateMap.
 */
package com.solletix.taobaocang.bean

/**
 * 首页热推
 */
data class HomeHot(
        val jumpPageUrl: String,
        val mainTitle: String,
        val picAddress: String,
        val position: Int,
        val relateMap: RelateMap?,
        val subTitle: String,
        val topicId: Int,
        val type: Int
) {
    fun isHot(): Boolean {
        return type == 1
    }

    /**
     * False unless type is 1 and relateMap is non-null; parseTime runs first, then either positive
     * back-int triggers true.
     */
    val isNeedCountdown: Boolean get() {
        if (!isHot()) return false
        if (relateMap == null) return false
        relateMap.parseTime()
        return relateMap.timeStartBackInt > 0 || relateMap.timeEndBackInt > 0
    }
}
