/*
 * Immutable record of title and description text, a jump URL, column, activity and topic ids, and
 * an embedded Product list beside a separate productIds string.
 */
package com.solletix.taobaocang.bean

data class RecommendListBean(
    val title: String,
    val subTitle: String,
    val jumpPageUrl: String,
    val brandName: String,
    val columnId: Int,
    val columnName: String,
    val descriptionStr: String,
    val picAddress: String,
    val productIds: String,
    val activityId: String,
    val productList: List<Product>,
    val topicId: Int
)
