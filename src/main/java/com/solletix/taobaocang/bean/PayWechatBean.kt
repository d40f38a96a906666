/*
 * Holds the parameters of a signed payment request, all as strings.
 */
package com.solletix.taobaocang.bean

/**
 * Backticks let the Kotlin keyword package serve as a field name.
 */
data class PayWechatBean(val appid: String, val noncestr: String, val `package`: String,
                         val partnerid: String, val prepayid: String, val sign: String,
                         val timestamp: String)
