/*
 * Holds one list entry; spareFee is a String and createTime a Long.
 */
package com.solletix.taobaocang.bean.event

data class SaveMoneyListBean(
    val createTime: Long,
    val orderDetailId: Int,
    val remark: String,
    val title: String,
    val spareFee: String
)
