/*
 * Groups a list of Deposit entries with three draw-related string values.
 */
package com.solletix.taobaocang.bean

data class BankAccountBaen(
    val depositList: List<Deposit>,
    val drawIntroduction: String,
    val drawPoundage: String,
    val drawMinAmount: String
)
