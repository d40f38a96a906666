/*
 * Opens an empty NewStandDialog and keeps it on the activity, where StandDialogClickListener and
 * StandListCallback later read its content and dismiss it.
 */
package com.solletix.taobaocang.activity

import android.view.View

import com.solletix.taobaocang.adapter.ChooseStandItemAdapter
import com.solletix.taobaocang.dialog.NewStandDialog

class NewStandClickAction(val activity: StoreGoodsManagerActivity, val chooseStandItemAdapter: ChooseStandItemAdapter) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.newStandDialog = NewStandDialog(activity.mActivity, "", StandDialogClickListener(this))
        activity.newStandDialog?.show()
    }
}
