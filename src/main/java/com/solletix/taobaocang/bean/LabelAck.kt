/*
 * Pairs a label string with a selection flag that defaults to false.
 */
package com.solletix.taobaocang.bean

data class LabelAck(var label: String,var isSeleted: Boolean = false)
