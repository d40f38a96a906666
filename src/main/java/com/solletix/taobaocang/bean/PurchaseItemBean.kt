/*
 * Serializable so the whole list can travel as an Intent extra. The nested Data has to be
 * Serializable as well, or serialization fails.
 */
package com.solletix.taobaocang.bean

import java.io.Serializable

/**
 * The goods handed to the purchase screen.
 */
class PurchaseItemBean : Serializable {
    var data: ArrayList<Data> = ArrayList()

    class Data : Serializable {
        var productName: String? = null
        var brandName: String? = null
        var count: Int = 0
        var size: String? = null
        var picAddress: String? = null
        var productType: String? = null
        // Never null: empty until set.
        var sellPrice: String = ""
        var blackPrice: String? = null
        var rate: String? = null
        //购物车id, empty for a direct purchase
        var chartId: String = ""
    }
}
