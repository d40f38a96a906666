/*
 * Holds one deposit's bank and collection account details, content text, and deposit and user ids,
 * all read-only.
 */
package com.solletix.taobaocang.bean

data class Deposit(
        val bankAccount: String,
        val collectionAccount: String,
        val collectionBank: String,
        val collectionBankBranch: String,
        val content: String,
        val depositId: Int,
        val userId: Int
)
