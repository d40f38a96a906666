/*
 * Turns a string of sizes into a sorted list of size names.
 */
package com.solletix.taobaocang.utils

object SizeSortUtils {
    private val LETTER_SIZES = listOf("XXXS", "XXS", "XS", "S", "M", "L", "XL", "XXL", "XXXL", "XXXXL")

    /**
     * Splits sizes on any of the separator's characters and sorts them: letter sizes from small
     * to large, then number sizes by value, then any other size in its given order.
     */
    fun sortStr(sizes: String?, separator: String): List<String> {
        if (sizes.isNullOrEmpty()) return ArrayList()
        // The separator is used as a set of characters, so ",/" splits on either one. sortedWith
        // is stable, so sizes with equal rank and value keep their order: "L,38,M,均码,36" gives M,
        // L, 36, 38, 均码.
        return sizes.split(Regex("[$separator]")).filter { it.isNotEmpty() }
                .sortedWith(compareBy({ rank(it) }, { it.toDoubleOrNull() ?: 0.0 }))
    }

    private fun rank(size: String): Int {
        // Letters match without regard to case, so "xl" ranks as XL.
        val letter = LETTER_SIZES.indexOf(size.toUpperCase())
        return when {
            letter >= 0 -> letter
            size.toDoubleOrNull() != null -> LETTER_SIZES.size
            else -> LETTER_SIZES.size + 1
        }
    }
}
