/*
 * Plain record of one invited friend; registerTime is a Long, yunDuoCount a Double.
 */
package com.solletix.taobaocang.bean

data class InviteFriendBean(
        val headPic: String,
        val name: String,
        val phone: String,
        val registerTime: Long,
        val userType: String,
        val yunDuoCount: Double
)
