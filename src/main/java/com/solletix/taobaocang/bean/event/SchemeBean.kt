/*
 * Wraps a single url string that stays reassignable after construction.
 */
package com.solletix.taobaocang.bean.event

data class SchemeBean(
    var url: String
)
