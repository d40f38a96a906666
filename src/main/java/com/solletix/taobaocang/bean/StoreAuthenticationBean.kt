/*
 * Holds a store's business authentication fields with an integer status and user id.
 */
package com.solletix.taobaocang.bean

data class StoreAuthenticationBean(
    val account: String,
    val businessCode: String,
    val businessUser: String,
    val companyName: String,
    val content: String,
    val status: Int,
    val userId: Int
)
