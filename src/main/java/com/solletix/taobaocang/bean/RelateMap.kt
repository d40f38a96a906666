/*
 * Holds a product list with status and time fields; parseTime fills the numeric copies of the back
 * times, which read 0 until it runs.
 */
package com.solletix.taobaocang.bean

import android.os.SystemClock

data class RelateMap(
    val activeEndTime: Long?,
    val activeStartTime: Long?,
    val productList: List<Product>,
    val statue: Int,
    val time: Long,
    val timeEndBack: String,
    val timeStartBack: String,
    var killStatue: Int
) {
    /**
     * Body properties are left out of the data class equals, hashCode and copy.
     */
    var timeEndBackInt = 0L
    var timeStartBackInt = 0L
    var getDataTime = 0L
    /**
     * Stamps the monotonic elapsed clock, so later elapsed-time math ignores wall-clock changes;
     * toLong throws NumberFormatException on non-numeric text.
     */
    fun parseTime() {
        getDataTime = SystemClock.elapsedRealtime()
        timeEndBackInt = timeEndBack.toLong()
        timeStartBackInt = timeStartBack.toLong()
    }
}
