/*
 * Reacts to the add-or-update column request by refetching the column list and passing it to
 * StandListCallback.
 */
package com.solletix.taobaocang.activity

import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.bean.BaseResponse
import com.solletix.taobaocang.net.HttpApi

class AddOrUpdateStandCallback(val parent: StandDialogClickListener) : (BaseResponse<String>) -> Unit {
    override fun invoke(it: BaseResponse<String>) {
        val productStandMap = HashMap<String, String>()
        productStandMap["type"] = "1"
        // parent.parent.activity reaches the activity through StandDialogClickListener and
        // NewStandClickAction; the response body itself is not read.
        HttpApi.start().getMyProductColumnList(productStandMap).sMain(parent.parent.activity).send(StandListCallback(this))
    }
}
