package com.solletix.taobaocang.bean

import com.google.gson.annotations.SerializedName

/**
 * 支付参数: the Alipay order string, or the WeChat pay request fields.
 */
data class PayBean(
    val aliPaySign: String,
    val appid: String?,
    val partnerid: String?,
    val prepayid: String?,
    @SerializedName("package") val packageName: String?,
    val noncestr: String?,
    val timestamp: String?,
    val sign: String?
)
