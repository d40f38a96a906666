/*
 * Tag record; isSelected sits in the body, so equals and copy ignore it.
 */
package com.solletix.taobaocang.bean

data class Label(val createTime: String,
                 val id: Int,
                 val modifyTime: String,
                 val modifyUserId: Int,
                 val status: Int,
                 val tagName: String) {
    var isSelected = false
}
