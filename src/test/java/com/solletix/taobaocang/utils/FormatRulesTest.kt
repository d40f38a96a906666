/*
 * Asserts exact output from the formatting and checking helpers that the shop screens call, for
 * fixed inputs. A changed rounding, mask, day count, size order or ID rule shows up as a plain
 * value mismatch.
 */
package com.solletix.taobaocang.utils

import com.solletix.taobaocang.bean.KillActiveProduct
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** Money, price, date, countdown, size and ID-number rules the shop screens show. */
@RunWith(RobolectricTestRunner::class)
class FormatRulesTest {

    @Test
    fun pricesAndMoney() {
        assertEquals("12", StringUtil.formatPrice("12"))
        assertEquals("12.5", StringUtil.formatPrice("12.50"))
        // 199.999 is expected as "200". Rounding carries into the whole number and the zero
        // decimals are then dropped, just as "12.50" becomes "12.5".
        assertEquals("200", KillActiveProduct(1, "a", "1", "199.999").showProductCountPrice)
        assertEquals("0", StringUtil.formatPrice(null))
        assertEquals("12.5", DoubleUtils.format(12.50))
        assertEquals("3", DoubleUtils.format("3.00"))
        assertEquals("3.00", DoubleUtils.formatDecimal(3.0))
        assertEquals("138****5678", StringUtil.formatPhone("13812345678"))
        assertEquals("86", StringUtil.formatCountryCode("0086"))
    }

    @Test
    fun datesAndCountdown() {
        // Only the date part is formatted, so the milliseconds that Calendar keeps from the
        // current time don't matter.
        val time = Calendar.getInstance().apply { set(2020, Calendar.MARCH, 5, 14, 7, 0) }.timeInMillis
        assertEquals("2020/03/05", DateUtils.formatDate(time, "yyyy/MM/dd"))
        // 23 hours gives 0 and 49 hours gives 2, so equation counts whole elapsed days, not
        // calendar days crossed.
        assertEquals(0L, DateUtils.equation(time, time + 23 * 3600_000L))
        assertEquals(2L, DateUtils.equation(time, time + 49 * 3600_000L))
        var shown = listOf<Long>()
        val timer = CountDownUtils.downHour(3725000, 1000, { h, m, s -> shown = listOf(h, m, s) }, {})
        // onTick is called by hand so the callback runs at once. 3,725,000 ms is 3725 s: 1 hour
        // with 125 s left, which splits into 2 minutes and 5 seconds.
        timer.onTick(3725000)
        assertEquals(listOf(1L, 2L, 5L), shown)
    }

    @Test
    fun sizesSortSmallToLarge() {
        // Both # and * separate sizes here. Letters sort S, M, L, XL with the one-size label last,
        // and numbers sort by value.
        assertEquals(listOf("S", "M", "L", "XL", "均码"), SizeSortUtils.sortStr("XL#均码*M#S#L", "#\\*"))
        assertEquals(listOf("38", "39.5", "40"), SizeSortUtils.sortStr("40#38#39.5", "#\\*"))
    }

    @Test
    fun idNumberCheck() {
        // A lowercase x check character is accepted. The other three inputs (wrong check digit,
        // month 13, ten characters) only have to produce some other message.
        assertEquals("该身份证有效！", IDNumberCheckUtils.IDCardValidate("11010519491231002x"))
        assertTrue(IDNumberCheckUtils.IDCardValidate("110105194912310021") != "该身份证有效！")
        assertTrue(IDNumberCheckUtils.IDCardValidate("11010519491331002X") != "该身份证有效！")
        assertTrue(IDNumberCheckUtils.IDCardValidate("1101051949") != "该身份证有效！")
    }
}
