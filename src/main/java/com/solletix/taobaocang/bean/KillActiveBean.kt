/*
 * Serializable record of one activity; apart from the Int id, every field is a String, including
 * all the start, end and operator times, so callers parse them.
 */
package com.solletix.taobaocang.bean

import java.io.Serializable

data class KillActiveBean(
        val id: Int,
        val operator: String,
        val activeEndTime: String,
        val activeName: String,
        val activeStartTime: String,
        val joinUser: String,
        val operation: String,
        val operatorTime: String,
        val saleEndTime: String,
        val saleMoney: String,
        val saleStartTime: String,
        val statue: String,
        val text1: String,
        val text2: String,
        val time: String,
        val timeStartBack: String,
        val timeEndBack: String
) : Serializable
