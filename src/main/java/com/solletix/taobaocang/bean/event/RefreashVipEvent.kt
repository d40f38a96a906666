/*
 * Carries one mutable code string, which is empty when none is given.
 */
package com.solletix.taobaocang.bean.event

data class RefreashVipEvent(var code : String = "")
