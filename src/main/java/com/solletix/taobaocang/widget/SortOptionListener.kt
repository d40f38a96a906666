/*
 * Callbacks from SortOptionLayout for a newly chosen sort index and for each open or close.
 */
package com.solletix.taobaocang.widget

interface SortOptionListener {
    fun selected(index: Int)
    fun expandChanged(isExpand: Boolean,isSelected:Boolean)
}
