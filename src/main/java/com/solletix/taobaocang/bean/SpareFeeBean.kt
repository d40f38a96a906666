/*
 * Holds fee totals as strings, delivery and tax topic entries, and the user's card list.
 */
package com.solletix.taobaocang.bean

import java.util.ArrayList

data class SpareFeeBean(
    val deliveryTopicInfo: TopicParameterBean,
    val taxTopicInfo: TopicParameterBean,
    val totalSpareFee: String,
    val totalSpendFee: String,
    val fee:String,
    val appUserCards: ArrayList<CardTypeBean>
)
