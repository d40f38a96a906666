/*
 * Date helpers built on SimpleDateFormat with the China locale and millisecond timestamps.
 */
package com.solletix.taobaocang.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    /**
     * equation counts fixed 24-hour blocks and its integer division truncates toward zero: 36
     * hours gives 1, and a time2 36 hours earlier gives -1.
     */
    private const val DAY = 24 * 60 * 60 * 1000L

    fun formatDate(time: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))

    /** Now, in milliseconds. */
    fun getTimeStamp(): Long = System.currentTimeMillis()

    /** Whole days from time1 to time2 (both in milliseconds). */
    fun equation(time1: Long, time2: Long): Long = (time2 - time1) / DAY

    fun ConverToString(date: Date): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date)
}
