/*
 * One shared instance. add only forwards the ids and the event id as extras to
 * AddStoreSetInfoActivity, so the caller recognises the event for its own request by the eventID
 * it chose.
 */
package com.solletix.taobaocang.manager

import com.solletix.taobaocang.activity.AddStoreSetInfoActivity
import com.solletix.taobaocang.utils.ToActivity

/** Adds chosen goods to the user's store: opens the set-up screen, which posts AddStoreEvent(eventID) when done. */
class AddStoreGoodsMannager private constructor() {

    fun add(addIds: ArrayList<String>, eventID: Int) = ToActivity.to(AddStoreSetInfoActivity::class.java, "addIds" to addIds, "eventID" to eventID)

    companion object {
        private val instance = AddStoreGoodsMannager()

        @JvmStatic
        fun getInstance() = instance
    }
}
