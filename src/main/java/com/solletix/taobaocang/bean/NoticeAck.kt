package com.solletix.taobaocang.bean

/**
 * 消息; state 1 is unread.
 */
data class NoticeAck(val title: String, val content: String, val createTime: Long, val state: Int)
