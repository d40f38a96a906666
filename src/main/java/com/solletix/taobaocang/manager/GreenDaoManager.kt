/*
 * The first getInstance call opens the writable database with the application context and keeps
 * it; later calls ignore their context. Each read of newSession gives a fresh session with its own
 * identity scope.
 */
package com.solletix.taobaocang.manager

import android.content.Context
import com.solletix.taobaocang.sqDao.DaoMaster
import com.solletix.taobaocang.sqDao.DaoSession

/** The app's greenDAO database ("taobaocang.db", search history). */
class GreenDaoManager private constructor(ctx: Context) {
    private val daoMaster = DaoMaster(DaoMaster.DevOpenHelper(ctx.applicationContext, "taobaocang.db").writableDb)

    val newSession: DaoSession get() = daoMaster.newSession()

    companion object {
        private var instance: GreenDaoManager? = null

        @JvmStatic
        fun getInstance(ctx: Context): GreenDaoManager = instance ?: GreenDaoManager(ctx).also { instance = it }
    }
}
