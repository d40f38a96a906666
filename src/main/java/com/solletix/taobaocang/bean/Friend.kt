/*
 * Holds one friend record and derives three display values from it: a role icon, a signed fee and
 * a masked phone number.
 */
package com.solletix.taobaocang.bean

import android.text.TextUtils
import com.solletix.taobaocang.R
import com.solletix.taobaocang.utils.EmptyUtils

data class Friend(
    val createTime: Long,
    val endTime: Any,
    val fee: String,
    val headPic: String,
    val name: String,
    val phone: String,
    val typeName: String,
    val userType: Int
) {
    val roleIcon: Int
        get() {
            // Only an exact match of typeName against this label picks the VIP icon; any other
            // value, including empty, picks the black one.
            return if ("会员" == typeName) {
                R.mipmap.label_vip
            } else {
                R.mipmap.label_black
            }
        }

    val formatFee: String
        get() {
            return if (TextUtils.isEmpty(fee)) {
                "0"
            } else {
                // Fee "5.00" becomes "+5"; the empty case above returns "0" with no sign.
                val result = "+" + fee.replace(".00", "")
                result
            }
        }

    // Masks the middle of the phone number with "****"
    val formatPhone: String
        get() {
            var result = phone
            if (EmptyUtils.isNotEmpty(phone)) {
                val length = phone.length
                // Under seven characters only the second half is kept before the mask, so "12345"
                // gives "345****"; otherwise "13812345678" gives "138****5678".
                result = if (length < 7) {
                    phone.substring(length / 2)+"****"
                } else {
                    phone.substring(0, 3)+"****"+phone.substring(length - 4)
                }
            }
            return result
        }
}
