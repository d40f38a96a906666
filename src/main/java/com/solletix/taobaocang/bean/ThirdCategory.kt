/*
 * Serializable category with a name, picture address, item list and a mutable selection flag that
 * starts unselected.
 */
package com.solletix.taobaocang.bean

import java.io.Serializable
import java.util.ArrayList

data class ThirdCategory(
    val categoryName: String,
    val picAddress: String,
    val itemList: ArrayList<TrirdItem>,
    var isSeleted: Boolean = false,
    val categoryId: String = "",
) : Serializable
