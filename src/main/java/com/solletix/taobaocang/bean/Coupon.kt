/*
 * Holds one coupon's details as a serializable record, builds a display date range from its start
 * and end timestamps, and raises its claim count each time got() is called.
 */
package com.solletix.taobaocang.bean

import com.solletix.taobaocang.utils.DateUtils
import java.io.Serializable

data class Coupon(
        var cpName : String,
        var cpBatchNumber : String,
        var canGetNum : Int,
        var cpType : Int,
        var cpFee : String,
        var description : String,
        var gotNum : Int?,
        var remark : String,
        var useLimitInfo : String,
        var validDateInfo : String,
        var status : Int,
        var cpStyleType: Int,
        var applyLimitType : Int,
        var applyLimitIds : String,
        var canUse : Int,
        var isSelected: Boolean,
        var startTime : Long,
        var endTime : Long,
        var cpCode: String,
        var isReceive : Boolean

) : Serializable {
    /**
     * These three properties are declared in the body rather than the constructor, so the
     * generated equals, hashCode, toString and copy leave them out.
     */
    var id: String? = null
    var count = 0
    var surplus = 0

    val validity: String get() {
        val startTimeStr: String
        val endTimeStr: String
        // A zero timestamp gives an empty side, so when both times are zero the result is just " -
        // ".
        startTimeStr = if (startTime != 0L) {
            DateUtils.formatDate(startTime, "yyyy.MM.dd")
        } else {
            ""
        }

        endTimeStr = if (endTime != 0L) {
            DateUtils.formatDate(endTime, "yyyy.MM.dd")
        } else {
            ""
        }

        return "$startTimeStr - $endTimeStr"
    }

    fun got() {
        // A null gotNum counts as no claims yet, so the first call sets it to 1.
        if (gotNum == null) {
            gotNum = 1
        } else {
            gotNum = gotNum!! + 1
        }

    }
}
