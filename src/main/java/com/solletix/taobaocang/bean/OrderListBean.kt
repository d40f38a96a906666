/*
 * Carries one order with its goods, fees, buyer and status; it is Serializable, and only
 * sellerNotes can change after construction.
 */
package com.solletix.taobaocang.bean

import com.solletix.taobaocang.utils.DateUtils

import java.io.Serializable

data class OrderListBean(
    val createTime: Long,
    val euTotalFee: Any,
    val goodsList: List<Goods>,
    val orderCode: String,
    val orderDetailId: Int,
    val orderId: Int,
    val rate: String,
    val status: Int,
    val totalCount: Int,
    val totalFee: String,
    val buyerName: String,
    val buyerHeadPic: String,
    val type: String,
    val orderFrom: String,
    var sellerNotes: String
) : Serializable {
    /**
     * Formats the raw Long createTime with DateUtils.formatDate using the pattern yyyy/MM/dd; the
     * createTime property itself keeps the unformatted value.
     */
    fun createTime() = DateUtils.formatDate(createTime, "yyyy/MM/dd").toString()
}
