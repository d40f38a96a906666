package com.solletix.taobaocang.bean

/**
 * @Description:      //公告
 */
data class Notice(var appIndexTips:String)
