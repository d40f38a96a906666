/*
 * Right button of the take-down confirmation calls updateOrDownGoods with the product's
 * storeProductId string; UpGoodsClickListener makes the same call.
 */
package com.solletix.taobaocang.activity

import com.solletix.taobaocang.P_interface.DialogLRClickListener
import com.solletix.taobaocang.bean.StroeProductBean

class DownGoodsClickListener(private val parent: GoodsItemChildClickListener, private val stroeProductBean: StroeProductBean?) : DialogLRClickListener {
    override fun onLeftClick() {

    }

    override fun onRightClick() {
        parent.activity.updateOrDownGoods(stroeProductBean?.storeProductId.toString() + "")
    }

}
