/*
 * Formats a millisecond timestamp with a caller's pattern and reads the installed version name
 * from the package manager.
 */
package com.solletix.taobaocang.utils

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AppUtils {
    /** A millisecond time in [pattern]; "" when there is none. */
    fun transferLongToDate(pattern: String, millis: Long?): String =
            if (millis == null) "" else SimpleDateFormat(pattern, Locale.CHINA).format(Date(millis))

    /**
     * A package without a version name gives "" rather than null.
     */
    fun getVersionName(ctx: Context): String = ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
}
