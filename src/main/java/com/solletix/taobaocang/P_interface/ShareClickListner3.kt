/*
 * Callback contract for share actions: friend list, circle, save image, QR.
 */
package com.solletix.taobaocang.P_interface

interface ShareClickListner3 {

    fun cilickFriendList()

    fun cilickFriendCircle()

    fun cilickSaveImage()

    fun cilickQR()
}
