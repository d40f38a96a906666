/*
 * Confirm handler for the delete dialog: the right button asks the activity to delete the product
 * by its storeProductId as a string; the left does nothing.
 */
package com.solletix.taobaocang.activity

import com.solletix.taobaocang.P_interface.DialogLRClickListener
import com.solletix.taobaocang.bean.StroeProductBean

class DeleteGoodsClickListener(private val parent: GoodsItemChildClickListener, private val stroeProductBean: StroeProductBean?) : DialogLRClickListener {
    override fun onLeftClick() {

    }

    override fun onRightClick() {
        parent.activity.deleteGoods("${stroeProductBean?.storeProductId}" + "")
    }

}
