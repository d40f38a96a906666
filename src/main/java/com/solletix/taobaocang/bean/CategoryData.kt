/*
 * Mutable first-level category with its id, names and a nested SecCategoryData list.
 */
package com.solletix.taobaocang.bean

data class  CategoryData(
    var firstCategoryId: String,
    var firstCategoryName: String,
    var firstCategoryNameEng : String,
    var secCategoryDataList: List<SecCategoryData>
)
