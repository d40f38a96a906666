/*
 * Last step of adding a column: loads the refreshed list into the choose adapter and closes the
 * new-column dialog.
 */
package com.solletix.taobaocang.activity

import com.solletix.taobaocang.bean.AdvanceListBean
import com.solletix.taobaocang.bean.BaseResponse
import com.solletix.taobaocang.utils.EmptyUtils

class StandListCallback(private val parent: AddOrUpdateStandCallback) : (BaseResponse<ArrayList<AdvanceListBean>>) -> Unit {
    override fun invoke(it: BaseResponse<ArrayList<AdvanceListBean>>) {
        val data = it.data
        // Unless EmptyUtils reports the list non-empty, neither step runs and the dialog stays
        // open.
        if (EmptyUtils.isNotEmpty(data)) {
            // parent.parent.parent walks from AddOrUpdateStandCallback through
            // StandDialogClickListener to NewStandClickAction.
            parent.parent.parent.chooseStandItemAdapter.setNewData(data)
            parent.parent.parent.activity.newStandDialog?.dismiss()
        }
    }
}
