package com.solletix.taobaocang.bean

/**
 * 提现记录
 */
data class AccountRecordItem(
    val bankNum: String,
    val createTime: Long,
    val status: String,
    val withdrawApplyTotal: Double,//提现金额
    val withdrawYunduoCount: Int//减扣云朵
)
