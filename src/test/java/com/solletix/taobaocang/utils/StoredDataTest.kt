/*
 * Checks three sets of helpers: the emptiness tests, the checks that accept or reject server
 * replies, and reading the stored user back from shared preferences. Replies are built from JSON
 * strings through response().
 */
package com.solletix.taobaocang.utils

import com.google.gson.Gson
import com.solletix.taobaocang.App
import com.solletix.taobaocang.bean.BaseResponse
import com.solletix.taobaocang.bean.UserInfoBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The empty checks, the reply checks and the stored user, as the screens rely on them. */
@RunWith(RobolectricTestRunner::class)
class StoredDataTest {

    /**
     * The anonymous TypeToken keeps the generic argument, so Gson fills data as a UserInfoBean
     * rather than losing its type to erasure.
     */
    private fun response(json: String): BaseResponse<UserInfoBean> =
            Gson().fromJson(json, (object : com.google.gson.reflect.TypeToken<BaseResponse<UserInfoBean>>() {}).type)

    @Test
    fun emptyChecks() {
        listOf<Any?>(null, "", emptyList<Int>(), emptyMap<Int, Int>(), arrayOf<String>()).forEach { assertTrue(EmptyUtils.isEmpty(it)) }
        // A single space counts as not empty, so isEmpty doesn't trim strings.
        listOf<Any>(" ", listOf(1), Any()).forEach { assertTrue(EmptyUtils.isNotEmpty(it)) }
    }

    @Test
    fun replyChecks() {
        val ok = response("""{"code":0,"msg":"ok","data":{"phone":"13800000001"}}""")
        assertTrue(EmptyUtils.checkHttpResult(ok))
        assertTrue(EmptyUtils.checkHttpResult(ok, ok.code))
        assertFalse(EmptyUtils.checkHttpResult(null, 0))
        // With a null reply and code 0, the list check passes while the plain check above fails.
        assertTrue(EmptyUtils.checkHttpListResult(null, 0))
        val failed = response("""{"code":-2,"msg":"验证码错误"}""")
        // Code -2 fails the plain check, and that check toasts the server's msg text.
        assertFalse(EmptyUtils.checkHttpResult(failed, failed.code))
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(EmptyUtils.checkHttpListResult(failed, failed.code))
    }

    @Test
    fun storedUserIsParsedBack() {
        val app = App.getInstance()
        SPUtils.put(app, "KEY_USER", """{"id":1001,"phone":"13800000001","token":"t1","userType":"1","endTime":0}""")
        val user = GsonUtils.parseUser(SPUtils[app, "KEY_USER", ""] as String)
        assertEquals(1001, user.id)
        assertEquals("t1", user.token)
        assertNull(GsonUtils.parseUser("{not json"))
        assertNull(GsonUtils.parseUser(""))
        SPUtils.put(app, "alertDayTime", 5L)
        assertEquals(5L, SPUtils[app, "alertDayTime", 0L])
        SPUtils.remove(app, "alertDayTime")
        // join_first2 was never stored, so the read returns the passed default, true.
        assertEquals(true, SPUtils[app, "join_first2", true])
    }
}
