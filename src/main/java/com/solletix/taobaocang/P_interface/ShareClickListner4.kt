/*
 * Callback contract for share actions: copy link, friend list, image, QR image.
 */
package com.solletix.taobaocang.P_interface

interface ShareClickListner4 {

    fun copyLink()

    fun cilickFriendList()

    fun cilickSaveImage()

    fun cilickQRImage()

}
