/*
 * Tab entry whose name, type and id strings can all be reassigned.
 */
package com.solletix.taobaocang.bean

data class TabLabel(
    var name : String,
    var type : String,
    var id : String
)
