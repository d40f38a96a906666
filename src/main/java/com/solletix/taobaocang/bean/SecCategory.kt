package com.solletix.taobaocang.bean

/**
 * Selection flag for a second-level category; defaults to false, so new instances start
 * unselected.
 */
data class SecCategory (
    var secCategoryIds: String,
    var secName: String,
    var isSeleted: Boolean = false
)
