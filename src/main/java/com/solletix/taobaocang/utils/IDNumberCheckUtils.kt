/*
 * Validates an ID number step by step and returns the message of the first step that fails, so
 * callers can show the result as it is.
 */
package com.solletix.taobaocang.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object IDNumberCheckUtils {
    private val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    private const val CHECK_CODES = "10X98765432"

    /**
     * Checks an 18-digit resident ID number: area, birthday and check digit. Returns "该身份证有效！"
     * when valid, else the message to show.
     */
    fun IDCardValidate(idCard: String): String {
        val id = idCard.trim().toUpperCase(Locale.ROOT)
        if (!id.matches(Regex("\\d{17}[\\dX]"))) return "身份证号码应为18位，且前17位都应为数字"
        // Only the first two digits are checked here, and they must be from 11 to 82.
        if (id.substring(0, 2).toInt() !in 11..82) return "身份证地区编码错误"
        val birthday = id.substring(6, 14)
        val format = SimpleDateFormat("yyyyMMdd", Locale.CHINA).apply { isLenient = false }
        val date = try { format.parse(birthday) } catch (e: ParseException) { null }
        // Fixed 8-digit strings compare like dates; non-lenient parsing rejects days such as 0230.
        if (date == null || date.after(Date()) || birthday < "19000101") return "身份证生日无效"
        val sum = (0 until 17).sumOf { (id[it] - '0') * WEIGHTS[it] }
        // Each of the first 17 digits is multiplied by its weight and the products are summed; the
        // sum mod 11 picks the expected last character, so remainder 2 picks X.
        if (CHECK_CODES[sum % 11] != id[17]) return "身份证无效，不是合法的身份证号码"
        return "该身份证有效！"
    }
}
