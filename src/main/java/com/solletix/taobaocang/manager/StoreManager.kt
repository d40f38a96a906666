/*
 * Holds one lazily created, synchronized StoreManager whose update fetches store product ids, so
 * that contains can test string ids against that cached list.
 */
package com.solletix.taobaocang.manager

import android.text.TextUtils
import com.solletix.taobaocang.base.send6
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.net.HttpApi

class StoreManager {

    companion object {
        private var instance: StoreManager? = null

        @Synchronized
        fun instance(): StoreManager {
            if (instance == null) {
                instance = StoreManager()
            }
            return instance!!
        }
    }


    /**
     * Stays empty until the first update response arrives; each response replaces the whole list,
     * and a null or empty list leaves it empty.
     */
    private val ids = arrayListOf<Int>()

    fun update() {
        HttpApi.start().getStoreProductIdList()
            .sMain()
            .send6 {
                val list = it.data?.list
                ids.clear()
                if (!list.isNullOrEmpty())
                    ids.addAll(list)
            }
    }

    /**
     * Null, empty or non-digit text gives false; "12" checks Int 12, while "99999999999" overflows
     * toIntOrNull and returns false.
     */
    fun contains(id: String?): Boolean {
        if (TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id)) {
            return false
        }
        val parseInt = id!!.toIntOrNull() ?: return false
        return ids.contains(parseInt)
    }

}
