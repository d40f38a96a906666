package com.solletix.taobaocang.bean

/**
 * Unread message count with message content, as described by the field comments below.
 */
data class ServiceDataBean (
    /**
     * 未读消息数量
     */
    var noReadNum: Int,
    /**
     * 消息内容
     */
    var content: String
)
