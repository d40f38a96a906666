package com.solletix.taobaocang.bean

/**

 * 物流公司bean

 */
data class LogisticsCompany(
    val createTime: Long,
    val createUserId: Int,
    val deleted: Int,
    val deliverCompanyCode: String,//物流公司编码
    val deliverCompanyName: Any,
    val deliveryCode: String,//物流单号
    val deliveryIndex: Int,
    val deliveryType: Int,
    val detailOrderCode: String,
    val id: Int,
    val modifyTime: Long,
    val modifyUserId: Int,
    val orderDetailId: Int
)
