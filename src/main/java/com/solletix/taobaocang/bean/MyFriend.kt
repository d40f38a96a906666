/*
 * Groups three user counts with a list of Friend entries.
 */
package com.solletix.taobaocang.bean

data class MyFriend(
    val vipUserCount: Int,
    val blackUserCount: Int,
    val allUserCount: Int,
    val list: ArrayList<Friend>
)
