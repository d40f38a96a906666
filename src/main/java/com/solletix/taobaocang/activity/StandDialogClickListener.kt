/*
 * Confirm handler for the new-column dialog: sends the typed name to addOrUpdateStoreColumn, whose
 * reply goes to AddOrUpdateStandCallback.
 */
package com.solletix.taobaocang.activity

import com.solletix.taobaocang.P_interface.DialogLRClickListener
import com.solletix.taobaocang.base.send
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.utils.EmptyUtils

class StandDialogClickListener(val parent: NewStandClickAction) : DialogLRClickListener {
    override fun onLeftClick() {

    }

    override fun onRightClick() {
        val map = HashMap<String, String>()
        // An empty name leaves columnName out, so the request goes out with an empty map.
        if (EmptyUtils.isNotEmpty(parent.activity.newStandDialog?.content)) {
            map["columnName"] = parent.activity.newStandDialog?.content!!
        }
        HttpApi.start().addOrUpdateStoreColumn(map).sMain(parent.activity).send(AddOrUpdateStandCallback(this))

    }
}
