/*
 * Left button of the cost-change warning dialog asks the activity for the markup list of the row's
 * storeProductId, as a string; the right button does nothing.
 */
package com.solletix.taobaocang.activity

import com.solletix.taobaocang.P_interface.DialogLRClickListener
import com.solletix.taobaocang.bean.StroeProductBean

class AddPriceClickListener(private val parent: GoodsItemChildClickListener, private val stroeProductBean: StroeProductBean?) : DialogLRClickListener {
    override fun onLeftClick() {
        parent.activity.getAddPriceList(stroeProductBean?.storeProductId.toString() + "")
    }

    override fun onRightClick() {

    }

}
