package com.solletix.taobaocang.bean

/**
 * 版本信息; updateLevel 1 is a forced update.
 */
data class AppVersionAck(val version: String, val content: String, val downUrl: String, val updateLevel: Int)
