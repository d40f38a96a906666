/*
 * Holds a capital record's fee, given fee and ungiven fee as strings.
 */
package com.solletix.taobaocang.bean

data class StoreCapitalInfoBean(
    val capitalId: String,
    val fee: String,
    val givenFee: String,
    val unGivenFee: String
)
