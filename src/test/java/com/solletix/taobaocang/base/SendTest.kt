/*
 * Drives each send variant with ready-made replies: reply parses a JSON BaseResponse, and netError
 * fails with an IOException. The final list records which callbacks ran, so a callback missing
 * from it is one the variant must not call. The toast checks show which variants display the
 * server's message or NET_ERROR_MSG.
 */
package com.solletix.taobaocang.base

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solletix.taobaocang.bean.BaseResponse
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.IOException

/** The send family: who is called back and what is toasted on success, a server error and a network failure. */
@RunWith(RobolectricTestRunner::class)
class SendTest {
    private fun reply(json: String): Observable<BaseResponse<String>> =
            Observable.just(Gson().fromJson<BaseResponse<String>>(json, object : TypeToken<BaseResponse<String>>() {}.type))

    private val netError get() = Observable.error<BaseResponse<String>>(IOException())

    @Test
    fun successCallsBackAndErrorsToast() {
        val got = ArrayList<String>()
        // Code 0 is success and the only case where send calls back; the code -1 reply below only
        // toasts its message.
        reply("{code:0,data:'a'}").send { got.add("send " + it.data) }
        reply("{code:-1,msg:'库存不足'}").send { got.add("send bad") }
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast())
        netError.send2({ got.add("send2 bad") })
        assertEquals(NET_ERROR_MSG, ShadowToast.getTextOfLatestToast())
        reply("{code:-2,msg:'m'}").send3 { r, code, msg -> got.add("send3 ${r?.code} $code $msg") }
        netError.send4({ r, code, msg -> got.add("send4 $r $code $msg") })
        reply("{code:-3,msg:'已领取'}").send5({ got.add("send5 bad") }, { got.add("send5 error") })
        // send6 stays silent for both a server error and a network failure, so the latest toast is
        // still send5's message.
        reply("{code:-1,msg:'静默'}").send6 { got.add("send6 bad") }
        netError.send6 { got.add("send6 bad") }
        assertEquals("已领取", ShadowToast.getTextOfLatestToast())
        // send3 and send4 pass the response, code and message on failure; for a network error that
        // is a null response, code -1 and NET_ERROR_MSG.
        assertEquals(listOf("send a", "send3 -2 -2 m", "send4 null -1 $NET_ERROR_MSG", "send5 error"), got)
    }
}
