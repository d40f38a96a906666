/*
 * A serializable stock option shown as a selectable tag and labelled by its size value.
 */
package com.solletix.taobaocang.bean

import com.solletix.taobaocang.widget.view.flowlayout.BaseTag
import java.io.Serializable

class ProductStock : Serializable, BaseTag {
    /** 库存 */
    var storeNumber = 0
    /** 数量 */
    var num = 0
    var productStockId = 0
    var count = 0
    var size = "" // 属性值
    var isForeshow = false // 当库存为0时，是否允许预约（预售）

    override fun getTagName(): String {
        return size
    }

    override fun clickEnable(): Boolean {
        // The tag is clickable while stock remains, or when storeNumber is 0 only if pre-orders
        // are allowed.
        return storeNumber != 0 || isForeshow
    }
}
