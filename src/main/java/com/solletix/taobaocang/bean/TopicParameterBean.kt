/*
 * Immutable value holder pairing a topic's id and name with a picture address string.
 */
package com.solletix.taobaocang.bean

data class TopicParameterBean(
    val picAddress: String,
    val topicId: String,
    val topicName: String,
)
