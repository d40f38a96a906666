/*
 * Product summary whose showName prefers productName and falls back to the English name.
 */
package com.solletix.taobaocang.bean

import android.text.TextUtils

class LadingBill(val productId: String, val productName: String, val productEngName: String, val mainPicAddress: String) {
    val showName: String
        get() {
            // TextUtils.isEmpty also treats null as empty, so productName "" returns
            // productEngName.
            return if (TextUtils.isEmpty(productName)) {
                productEngName ?: ""
            } else {
                productName
            }
        }
}
