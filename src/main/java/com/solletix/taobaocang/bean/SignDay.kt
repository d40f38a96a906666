package com.solletix.taobaocang.bean

import android.text.TextUtils

import com.solletix.taobaocang.R

/**
 * Sign-in day entry; type 1 means a cloud reward, any other type means a gift.
 */
data class SignDay(
    val day: Int,
    val fee: String,
    val id: Int,
    val signed: Int,
    val type: Int,
    val signDate: Int
) {
    companion object {
        /**
         * An id equal to this marks a placeholder entry, which gets no icon and no reward text.
         */
        const val DEFAULT_ID = -100
    }

    /**
     * Only signed == 1 counts as signed; any other value selects the "off" icon.
     */
    fun getIcon(): Int {
        if (isDefaultData()) {
            return 0
        }
        return if (1 == type) {
            if (1 == signed)
                R.mipmap.reward_cloud_on
            else
                R.mipmap.reward_cloud_off
        } else {
            if (1 == signed)
                R.mipmap.reward_gift_on
            else
                R.mipmap.reward_gift_off
        }
    }

    fun getIcon2(): Int {
        if (isDefaultData()) {
            return 0
        }
        return if (1 == type) {
            R.mipmap.reward_cloud
        } else {
            R.mipmap.reward_gift
        }
    }

    /**
     * Placeholder entries return an empty string; a fee of "5.00" yields "x5".
     */
    fun getReword(): String {
        if (isDefaultData()) {
            return ""
        }
        return if (1 == type) {
            "x" + formatNum(fee)
        } else {
            "礼包"
        }
    }

    /**
     * Unlike getReword, this does not check for placeholder data.
     */
    fun getRewordWithUnit(): String {
        return if (1 == type) {
            formatNum(fee) + "云朵"
        } else {
            "精美礼包"
        }
    }

    fun getTipTopInDesc(): String {
        return if (1 == type) {
            "当日云朵x" + formatNum(fee)
        } else {
            "将获得幸运大礼包"
        }
    }

    fun getTipCenterInDesc(): String {
        return if (1 == type) {
            ""
        } else {
            "随机云朵、各类抵扣券、黑卡体验卡"
        }
    }

    fun getSignBtnText(): String {
        return if (1 == type) {
            "签到赚云朵"
        } else {
            "签到领大奖"
        }
    }

    /**
     * Removes every ".00" occurrence, so "10.00" becomes "10" but "10.50" stays unchanged.
     */
    private fun formatNum(s: String): String {
        return if ( TextUtils.isEmpty(s) ) {
            ""
        } else {
            s!!.replace(".00", "")
        }
    }

    fun isDefaultData(): Boolean {
        return SignDay.DEFAULT_ID==id
    }
}
