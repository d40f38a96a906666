/*
 * Serializable holder of two integer type codes for a received bill.
 */
package com.solletix.taobaocang.bean

import java.io.Serializable

class LadingBillReceiveResult(val oriUserType: Int, val aquireCardType: Int) : Serializable {
}
