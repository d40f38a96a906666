/*
 * Immutable holder for one config entry, with its name, value and extra text as Strings.
 */
package com.solletix.taobaocang.bean

data class WechatTips(
    val cfgName: String,
    val cfgValue: String,
    val cfgExtra: String,
)
