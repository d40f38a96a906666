/*
 * Callback contract for reporting a single true or false state change.
 */
package com.solletix.taobaocang.P_interface

interface ChangeBooleanStateListener {

    fun changeState(state: Boolean)
}
