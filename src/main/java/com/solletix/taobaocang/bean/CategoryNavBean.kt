/*
 * Holds a navigation entry's name with mutable selected and brand flags, both false by default.
 */
package com.solletix.taobaocang.bean

data class CategoryNavBean(var name:String, var isSeleted:Boolean = false, var isBrand: Boolean = false)
