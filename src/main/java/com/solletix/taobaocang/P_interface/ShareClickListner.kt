/*
 * Callback contract for share actions: copy link, friend list, friend circle.
 */
package com.solletix.taobaocang.P_interface

interface ShareClickListner {

    fun copyLink()

    fun cilickFriendList()

    fun cilickFriendCircle()

}
