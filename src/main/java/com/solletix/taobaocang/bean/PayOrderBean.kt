/*
 * Pairs an order id, kept as a string, with the fee to pay.
 */
package com.solletix.taobaocang.bean

data class PayOrderBean(val orderId: String, val payFee: String)
