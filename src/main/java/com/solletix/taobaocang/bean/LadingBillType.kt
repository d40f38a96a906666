/*
 * Bill type data; isOnlyOneProduce is true only when productId is non-null and non-zero.
 */
package com.solletix.taobaocang.bean

data class LadingBillType(val cardAmount: Int, val couponType: Int, val mertCouponCodeId: String, val productId: Int?) {
    fun isOnlyOneProduce(): Boolean {
        return productId != null && productId != 0
    }
}
