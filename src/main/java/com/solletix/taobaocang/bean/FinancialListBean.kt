/*
 * Holds one financial list entry and builds a display title by joining serialType and fee.
 */
package com.solletix.taobaocang.bean

import android.text.TextUtils

data class FinancialListBean(
    val capitalDetailId: Int,
    val createTime: Long,
    val fee: String,
    val orderId: Int,
    val serialType: String,
    val serialTypeStr: String
) {
    val title: String
        get() {
            return if (TextUtils.isEmpty(fee)) {
                serialType + "0"
            } else if (fee.endsWith(".00")) {
                // Every ".00" is removed, so fee "12.00" gives serialType plus "12"; an empty fee
                // gives serialType plus "0" instead.
                serialType + fee.replace(".00", "")
            } else {
                serialType + fee
            }
        }
}
