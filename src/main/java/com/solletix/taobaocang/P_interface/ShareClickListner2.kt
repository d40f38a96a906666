/*
 * Callback contract for share actions: copy link, friend list, save image.
 */
package com.solletix.taobaocang.P_interface

interface ShareClickListner2 {

    fun copyLink()

    fun cilickFriendList()

    fun cilickSaveImage()

}
