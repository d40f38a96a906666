/*
 * Right button of the put-on-sale confirmation calls updateOrDownGoods with the storeProductId
 * string, the same call DownGoodsClickListener makes; the left button does nothing.
 */
package com.solletix.taobaocang.activity

import com.solletix.taobaocang.P_interface.DialogLRClickListener
import com.solletix.taobaocang.bean.StroeProductBean

class UpGoodsClickListener(private val parent: GoodsItemChildClickListener, private val stroeProductBean: StroeProductBean?) : DialogLRClickListener {
    override fun onLeftClick() {

    }

    override fun onRightClick() {
        parent.activity.updateOrDownGoods(stroeProductBean?.storeProductId.toString() + "")
    }

}
