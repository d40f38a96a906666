/*
 * Immutable record of one withdrawal: the amount, fee and status are kept as Strings, the time as
 * a Long, and content as Any. Equality, copy and toString cover all twelve fields.
 */
package com.solletix.taobaocang.bean

data class WithdrawMoneyDetailsBean(
    val bankAccount: String,
    val capitalId: Int,
    val collectionBank: String,
    val content: Any,
    val createTime: Long,                       //时间
    val depositDetailId: Int,                   //id
    val depositNo: String,                      //单号
    val drawAmount: String,                     //提现金额
    val poundage: String,                       //手续费
    val statusStr: String,                      //状态
    val collectionAccount: String,
    val userId: Int
)
