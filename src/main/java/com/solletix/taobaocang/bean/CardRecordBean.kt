/*
 * Immutable record entry: a Long createTime plus string remark, status and URL fields.
 */
package com.solletix.taobaocang.bean

data class CardRecordBean(
    val createTime: Long,
    val remark: String,
    val shareCardUrl: String,
    val recordId: String,
    val statusName: String,
    val usedUserPhone: String
)
