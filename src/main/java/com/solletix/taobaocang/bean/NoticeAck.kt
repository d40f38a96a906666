package com.solletix.taobaocang.bean

/**
 * 消息; state 1 is unread. A notice about an order carries that order's orderId.
 */
data class NoticeAck(val id: Int, val title: String, val content: String, val createTime: Long, var state: Int, val orderId: String?)
