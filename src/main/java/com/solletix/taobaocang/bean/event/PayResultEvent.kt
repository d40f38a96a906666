/*
 * Carries a payment outcome as a success flag plus a message string.
 */
package com.solletix.taobaocang.bean.event

data class PayResultEvent(val successful: Boolean, val msg: String)
