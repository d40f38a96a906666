/*
 * Holds one withdrawal record; the amount is a String and createTime a Long.
 */
package com.solletix.taobaocang.bean

data class WithdrawRecordBean(
    val createTime: Long,
    val depositDetailId: Int,
    val drawAmount: String,
    val drawInfo: String,
    val statusStr: String
)
