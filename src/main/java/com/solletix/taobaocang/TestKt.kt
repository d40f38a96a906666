package com.solletix.taobaocang

import com.solletix.taobaocang.utils.StringUtil

/**
 * Quick manual check that prints the output of StringUtil.formatPrice for "12".
 */
fun main() {
    val result = StringUtil.formatPrice("12")
    println(result)
}
