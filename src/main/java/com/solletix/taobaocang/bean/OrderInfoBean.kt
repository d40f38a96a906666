/*
 * Holds one order-like record as a Kotlin data class, nesting Goods, CardInfo and LogisticsCompany
 * values, with no logic beyond the generated equals, hashCode, toString and copy.
 */
package com.solletix.taobaocang.bean

/**
 * Only sellerNotes can be reassigned, and deliveryTradeList is a mutable ArrayList, so changing
 * either alters equals and hashCode after construction. Fee, rate and tax fields are Strings, so
 * arithmetic needs parsing first.
 */
data class OrderInfoBean(
    val bindLabel: String,
    val bindUrl: String,
    val cancelReason: String,
    val createTime: Long,
    val deliverCompanyName: String,
    val deliveryCode: String,
    val emsCode: String,
    val tax : String,
    val emsCompanyName: String,
    val goodsList: List<Goods>,
    val orderCode: String,
    val deductFeeCny: String,
    val deductType: String,
    val orderDetailId: Int,
    val orderId: Int,
    val productBrandName: String,
    val productBrandNameEng: String,
    val rate: String,
    val receiverAddress: String,
    val receiverName: String,
    val receiverPhone: String,
    val status: Int,
    val totalCount: Int,
    val totalDeliverFee: String,
    val totalFee: String,
    val totalProductAfterDiscountFee: String,
    val buyerName: String,
    val payType: String,
    val type: String,
    val buyerHeadPic : String,
    val orderFrom : String,
    val orderBlackCardVo: CardInfo,
    val productType: Int,
    var sellerNotes: String,
    val deliveryTradeList: ArrayList<LogisticsCompany>
)
