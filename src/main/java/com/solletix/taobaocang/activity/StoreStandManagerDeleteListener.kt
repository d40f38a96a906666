/*
 * Confirm handler for the delete dialog: the right button has the activity delete the bound column
 * by id, and the left button does nothing.
 */
package com.solletix.taobaocang.activity

import com.solletix.taobaocang.P_interface.DialogLRClickListener
import com.solletix.taobaocang.bean.AdvanceListBean

internal class StoreStandManagerDeleteListener(private val activity: StoreStandManagerActivity, private val bean: AdvanceListBean?) : DialogLRClickListener {
    override fun onRightClick() {
        activity.deleteAdvance(bean?.id.toString())
    }

    override fun onLeftClick() {
    }

}
