/*
 * Confirm handler for the selling-price dialog: it reads the chosen rule and its position from the
 * dialog kept on the activity, then sends the rule through updatePrice.
 */
package com.solletix.taobaocang.activity

import com.solletix.taobaocang.P_interface.DialogLRClickListener
import com.solletix.taobaocang.base.toast
import com.solletix.taobaocang.utils.EmptyUtils

class AddPriceDialogClickListener(private val callback: AddPriceListCallback) : DialogLRClickListener {
    override fun onLeftClick() {

    }

    override fun onRightClick() {
        val checkData = callback.activity.setSellingPriceDialog?.checkData!!
        // An empty selection only shows a toast and returns without calling updatePrice.
        if (EmptyUtils.isEmpty(checkData)) {
            "请设置加价规则".toast()
            return
        }
        // checkPosition picks the argument slot: 2 fills the first, -1 the second, and -3 (any
        // value below -1) the third, with the other two left empty.
        val intValue = callback.activity.setSellingPriceDialog?.checkPosition!!
        if (intValue >= 0) {
            callback.activity.updatePrice(callback.storeProductId, checkData, "", "")
        } else if (intValue == -1) {
            callback.activity.updatePrice(callback.storeProductId, "", checkData, "")
        } else {
            callback.activity.updatePrice(callback.storeProductId, "", "", checkData)
        }
    }

}
