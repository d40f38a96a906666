/*
 * A process-wide holder that loads nothing itself; storeInfoBean stays null until some screen
 * assigns it.
 */
package com.solletix.taobaocang.manager

import com.solletix.taobaocang.bean.StoreInfoBean

/** Holds the current user's store once the store page has loaded it. */
class StoreInfoMannager private constructor() {
    var storeInfoBean: StoreInfoBean? = null

    companion object {
        private val instance = StoreInfoMannager()

        @JvmStatic
        fun getInstance() = instance
    }
}
