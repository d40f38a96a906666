/*
 * Holds the payment result for one order: its status, time and payment type.
 */
package com.solletix.taobaocang.bean

data class PayCheckBean(val orderCode: String, val orderId: Int,
                        val payStatus: Int, val payTime: Long, val payType: Int)
