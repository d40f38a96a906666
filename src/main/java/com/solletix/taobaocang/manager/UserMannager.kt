/*
 * Caches the user's UserInfoBean in memory and mirrors it as JSON under KEY_USER in SPUtils, with
 * the token stored separately under sp_token. getUser loads from storage lazily when nothing is
 * cached, setUser writes both places, and clearUserData wipes them. The status checks read fields
 * from whatever getUser returns.
 */
package com.solletix.taobaocang.manager

import android.text.TextUtils
import com.google.gson.Gson
import com.solletix.taobaocang.App
import com.solletix.taobaocang.bean.UserInfoBean
import com.solletix.taobaocang.utils.GsonUtils
import com.solletix.taobaocang.utils.SPUtils
import com.solletix.taobaocang.utils.ToActivity

object UserMannager {

    private const val KEY_USER = "KEY_USER"

    // Readable as UserMannager.user; filled from storage when this object is first used.
    var user: UserInfoBean? = null
        @JvmName("user") get
        private set

    init {
        getUser()
    }

    fun getUser(): UserInfoBean? {

        // Loads from storage only while nothing is cached; a RuntimeException during parsing
        // leaves user null, so the next call tries again.
        if (user == null) {
            try {
                val data = SPUtils.get(App.getInstance(), KEY_USER, "")
                if(data!=null && ""!=data){
                    user = GsonUtils.parseUser(data as String)
                }
            } catch (e: RuntimeException) {
            }
        }
        return user
    }

    fun setUser(user: UserInfoBean?) {
        try {
            if (user != null) {
                SPUtils.put(App.getInstance(), KEY_USER, Gson().toJson(user))
                // An empty token leaves the stored sp_token as it was; a null token throws, the
                // catch below absorbs it, and this.user is still assigned.
                if (user.token!!.isNotEmpty()) {
                    SPUtils.put(App.getInstance(), "sp_token", user.token)
                }

            }
        } catch (e: RuntimeException) {

        }

        this.user = user
    }

    fun setUserNoToken(user: UserInfoBean?) {
        if (user != null) {
            // Keeps the cached user's token, or "" when nothing is cached, so saving a profile
            // this way never overwrites sp_token with an empty value.
            val token = if (this.user == null) "" else this.user!!.token
            user.token=token ?: ""
        }
        setUser(user)
    }

    fun isBlackCard(): Boolean {
        val userInfoBean = getUser()
        // Any non-empty userType other than "0" counts; a null user or an empty type gives false.
        return if (TextUtils.isEmpty(
                userInfoBean?.userType
            )
        ) {
            false
        } else {
            "0" != userInfoBean?.userType
        }
    }

    /**
     * True only when cardType is exactly "3"; a null user or an empty cardType gives false.
     */
    fun isLifelong(): Boolean {
        val userInfoBean = getUser()
        return if (TextUtils.isEmpty(
                userInfoBean?.cardType
            )
        ) {
            false
        } else userInfoBean?.cardType == "3"
    }

    /** Logged in while a token is stored, as SchememManager checks. */
    fun isLogin(): Boolean = getToken().isNotEmpty()

    fun getToken(): String = SPUtils.get(App.getInstance(), "sp_token", "") as String

    fun getUserType(): String = getUser()?.userType ?: ""

    fun getUserId(): String = getUser()?.id?.toString() ?: ""

    fun logout() {
        clearUserData()
        ToActivity.toLogin()
    }

    /**
     * 清除用户数据
     */
    fun clearUserData() {
        // Nulls the cache before removing KEY_USER, so a later getUser finds only the empty
        // default and keeps user null.
        SPUtils.put(App.getInstance(), "sp_user", "")
        SPUtils.put(App.getInstance(), "sp_token", "")
        SPUtils.put(App.getInstance(), "jsessionid", "")
        user = null
        SPUtils.remove(App.getInstance(), KEY_USER)
    }

}
