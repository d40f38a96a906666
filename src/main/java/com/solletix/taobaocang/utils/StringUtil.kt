package com.solletix.taobaocang.utils

import android.widget.Toast
import com.solletix.taobaocang.App
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Text helpers for prices, phone numbers, dialling codes and web addresses.
 */
object StringUtil {

    /** A price to the cent, without trailing zeros: "12.50" gives 12.5, "12.00" gives 12. */
    fun formatPrice(price: String?): String {
        if (isStringEmpty(price)) return "0"
        // HALF_UP rounding turns "12.345" into 12.35; text that isn't a number throws
        // NumberFormatException.
        return BigDecimal(price!!.trim()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
    }

    /**
     * Text of only spaces counts as empty.
     */
    fun isStringEmpty(str: String?): Boolean = str == null || str.trim().isEmpty()

    @JvmStatic
    fun isNotEmpty(str: String?): Boolean = !isStringEmpty(str)

    /**
     * Empty text fails, since the pattern needs at least one ideograph in this range.
     */
    fun isAllChinese(str: String): Boolean = str.matches(Regex("[\\u4e00-\\u9fa5]+"))

    /** Hides the middle of a phone number: 13812345678 gives 138****5678. */
    fun formatPhone(phone: String?): String {
        // Numbers shorter than 7 come back unchanged, so the mask never overlaps the kept digits.
        if (phone == null || phone.length < 7) return phone ?: ""
        return phone.substring(0, 3) + "****" + phone.substring(phone.length - 4)
    }

    /** The dialing code without its leading zeros: "0086" gives 86. */
    fun formatCountryCode(code: String?): String = code?.trimStart('0') ?: ""

    /** An 11-digit mainland mobile number; any other input is told to the user. */
    fun checkPhone(phone: String): Boolean {
        // Only a 1 followed by exactly 10 digits passes; spaces or a country prefix fail.
        if (phone.matches(Regex("1\\d{10}"))) return true
        Toast.makeText(App.getInstance(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show()
        return false
    }

    fun isHttpUrl(url: String?): Boolean = url != null && (url.startsWith("http://") || url.startsWith("https://"))
}
