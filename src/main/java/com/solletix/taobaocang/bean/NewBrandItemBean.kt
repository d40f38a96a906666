/*
 * Brand entry whose isSeleted flag starts false and can change later.
 */
package com.solletix.taobaocang.bean

data class NewBrandItemBean(
    var num: String,
    var productBrandId: String,
    var productBrandName: String,
    var productBrandNameEng: String,
    var isSeleted:Boolean = false
)
