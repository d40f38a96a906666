/*
 * Holds one capital-detail record as immutable fields: an Int id, a Long creation time, and
 * strings.
 */
package com.solletix.taobaocang.bean

data class FinancialDetialsBean(
    val capitalDetailId: Int,
    val orderDetailId: String,
    val capitalFee: String,
    val createTime: Long,
    val fee: String,
    val orderCode: String,
    val serialNumber: String,
    val serialType: String,
    val serialTypeStr: String
)
