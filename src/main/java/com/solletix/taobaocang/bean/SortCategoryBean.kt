package com.solletix.taobaocang.bean

import java.util.ArrayList

/**
 * First-level category holding two separate lists of second-level entries.
 */
data class SortCategoryBean (
    val firstCategoryId: Int,
    val firstName: String,
    val firstNameEng: String,
    val secCategory: ArrayList<SecCategory>,
    val secCategoryList: ArrayList<CategorySec>
)
