/*
 * Holds one menu entry; only msgCount is mutable, starting at zero.
 */
package com.solletix.taobaocang.bean

data class Menu(
    val text: String,
    val icon: Int,
    val actionName: String = "",
    var msgCount:Int  = 0)
