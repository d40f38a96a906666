/*
 * Immutable set of reward and withdrawal figures, some held as strings and some as numbers.
 */
package com.solletix.taobaocang.bean

data class AwardBean(
        val capitalId: String,
        val drawIntroduction: String,
        val drawMinAmount: String,
        val fee: String,
        val totalFee: String,
        val cardAmount: String,
        val couponCount: String,
        val totalInviteUsers: String,
        val availableWithdrawCount: Double,
        val comingSoonYunDuoCount: Double,
        val expireTime: String,
        val leftWithdrawAmount: Double,
        val totalYunDuoCount: Double,
        val withdrawCash: String,
        val withdrawRate: Double,
        val minWithdrawAmount: Int
)
