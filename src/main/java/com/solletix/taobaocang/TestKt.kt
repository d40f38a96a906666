package com.solletix.taobaocang

/**
 * Quick manual check that prints the output of Utils.formatPrice for "12".
 */
fun main() {
    val result = Utils.formatPrice("12")
    println(result)
}
