/*
 * Groups brand, category and label lists, each reassignable since every property is var.
 */
package com.solletix.taobaocang.bean

data class PopFilterBean(
        var brandDataList: ArrayList<BrandData>,
        var categoryDataList: ArrayList<CategoryData>,
        var labelDataList: List<String>
)
