package com.solletix.taobaocang.bean

/**
 * 二级目录
 */
data class CategorySec(val secCategoryId: Int,
                       val secCategoryName :String,
                       val secCategoryNameEng:String,
                       val thirdCategoryList :List<CategoryItemDetialBean>)
