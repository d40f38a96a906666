package com.solletix.taobaocang.bean

/**
 * 物流节点
 */
data class LogisticsAck(val content: String, val optTime: String)
