/*
 * Turns prices into display strings. The two format methods drop an all-zero fraction along with
 * its dot, and formatDecimal always shows two decimals.
 */
package com.solletix.taobaocang.utils

import android.text.TextUtils
import java.math.BigDecimal
import java.text.DecimalFormat

object DoubleUtils {
    private val decimalFormat = DecimalFormat("0.00")

    fun format(price: Double?): String {
        if (price == null)
            return "0"
        // BigDecimal.valueOf goes through Double.toString, so 12.0 becomes "12.0" and is trimmed
        // to "12", while 12.5 stays "12.5".
        var bigDecimalStr: String = BigDecimal.valueOf(price).toString()
        val first: Int = bigDecimalStr.indexOf(".")
        if (first > 0) {
            val substring: String = bigDecimalStr.substring(first + 1)
            // The fraction is checked digit by digit; an all-zero fraction is
            // trimmed with its dot.
            if (TextUtils.isEmpty(substring) || substring.all { it == '0' }) {
                bigDecimalStr = bigDecimalStr.substring(0, first)
            }
        }
        return bigDecimalStr

    }

    fun format(price: String?): String {
        // A null or empty string gives an empty result; "3.00" becomes "3", while "3.50" is
        // returned unchanged.
        if (null == price||price.isEmpty())
            return ""
        var bigDecimalStr: String = price.toString()
        val first: Int = bigDecimalStr.indexOf(".")
        if (first > 0) {
            val substring: String = bigDecimalStr.substring(first + 1)
            if (TextUtils.isEmpty(substring) || substring.toInt() == 0) {
                bigDecimalStr = bigDecimalStr.substring(0, first)
            }
        }
        return bigDecimalStr

    }

    fun formatDecimal(price: Double?): String {
        if (price == null)
            return "0.00"

        // The shared 0.00 pattern pads and rounds to two places, so 2.5 gives "2.50" and null
        // gives "0.00".
        return decimalFormat.format(price)
    }
}
