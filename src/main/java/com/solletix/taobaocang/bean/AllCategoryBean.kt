/*
 * Named category with its subcategory list and mutable selected and brand flags.
 */
package com.solletix.taobaocang.bean

data class AllCategoryBean(
        val categoryName: String,
        val locationStatus: Int,
        var isSeleted: Boolean = false,
        var isBrand: Boolean = false,
        val subList: ArrayList<SecondCategory>
)
