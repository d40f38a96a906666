/*
 * Filter option lists; the top lists default to empty yet accept null, while the other two are
 * required.
 */
package com.solletix.taobaocang.bean

import java.util.ArrayList

data class ListFilterBean(
    var topCategoryList:ArrayList<ThirdCategory>? = arrayListOf(),
    var topBrandList:ArrayList<Brand>? = arrayListOf(),
    var brandList:ArrayList<BrandData>,
    var categoryList:ArrayList<SecondCategory>
)
