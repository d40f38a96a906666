/*
 * Callback contract returning picked album image paths or one camera photo path.
 */
package com.solletix.taobaocang.P_interface

interface PhotoChooseListener {

    fun clickAlbum(paths:MutableList<String>)
    fun clickCamera(path:String)
}
