package com.solletix.taobaocang.bean

/**
 * Second-level category with an English name; isSeleted defaults to false, so entries start
 * unselected.
 */
data class SecCategoryData (
    var secCategoryId: String,
    var secCategoryName: String,
    var secCategoryNameEng: String,
    var isSeleted: Boolean = false
)
