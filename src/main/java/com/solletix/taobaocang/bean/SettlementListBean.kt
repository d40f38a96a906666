package com.solletix.taobaocang.bean

/**
 * Settlement entry; profit is typed Any, so callers must check its runtime type before use.
 */
data class SettlementListBean (
    val createTime: Long,
    val orderDetailId: Int,
    val productBrandName: String,
    val productMainPic: String,
    val profit: Any,
    val totalFeeCny: Int
)
