/*
 * Callback contract for share actions: friend list, friend circle, download image.
 */
package com.solletix.taobaocang.P_interface

interface ShareClickListner5 {

    fun cilickFriendList()

    fun cilickFriendCircle()

    fun downloadImage()

}
