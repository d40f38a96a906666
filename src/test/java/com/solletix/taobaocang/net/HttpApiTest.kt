/*
 * Runs HttpApi against an in-process HttpServer on a free loopback port, reached by pointing the
 * JVM's http.proxyHost and http.proxyPort at it, which reroutes plain http URLs. The handler
 * records each request's path with its Authorization and Cookie headers, always sets a JSESSIONID
 * cookie, and answers with the current reply text. The first test makes three calls in order to
 * show when the token and the session cookie start being sent. The second passes a failing reply,
 * then an error, to an HttpObserver.
 */
package com.solletix.taobaocang.net

import com.solletix.taobaocang.App
import com.solletix.taobaocang.bean.BaseResponse
import com.solletix.taobaocang.bean.UserInfoBean
import com.solletix.taobaocang.utils.SPUtils
import com.sun.net.httpserver.HttpServer
import io.reactivex.Observable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress

/** The token and session every request carries, and how a failing reply reaches the screen. */
@RunWith(RobolectricTestRunner::class)
class HttpApiTest {
    private val seen = ArrayList<String>()
    private var reply = """{"code":0,"msg":"ok"}"""
    /**
     * Port 0 lets the system choose a free port, read back through server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            seen.add("${ex.requestURI.path} ${ex.requestHeaders.getFirst("Authorization")} ${ex.requestHeaders.getFirst("Cookie")}")
            // Every reply sets the same session cookie; the first request shows null because no
            // reply has been received yet.
            ex.responseHeaders.add("Set-Cookie", "JSESSIONID=s1; Path=/")
            val body = reply.toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        start()
    }

    /**
     * Property initializers run in order, so the server is already started when its port is read
     * here.
     */
    init {
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", server.address.port.toString())
    }

    @After
    fun stop() {
        // Without proxyHost the JVM ignores proxyPort, so later tests connect directly again.
        System.clearProperty("http.proxyHost")
        server.stop(0)
    }

    @Test
    fun requestsCarryTokenAndSession() {
        val app = App.getInstance()
        // No token is stored yet, so the recorded line reads "null null".
        HttpApi.sendValidCodeV3(mapOf("phone" to "13800000001")).blockingFirst()
        SPUtils.put(app, "sp_token", "t1")
        HttpApi.login(mapOf("phone" to "13800000001")).blockingFirst()
        // quit takes its token as an argument, and "t2" reaches the Authorization header instead
        // of the stored "t1".
        HttpApi.start().quit("t2").blockingFirst()
        assertEquals(listOf("/user/v3/sendValidCode null null", "/user/v2/login t1 JSESSIONID=s1", "/user/quit t2 JSESSIONID=s1"), seen)
    }

    @Test
    fun failingReplyGoesToOnError() {
        reply = """{"code":-2,"msg":"验证码错误"}"""
        val got = ArrayList<String>()
        val observer = object : HttpObserver<BaseResponse<UserInfoBean>>() {
            override fun onSuccess(t: BaseResponse<UserInfoBean>) { got.add("success") }
            override fun interceptToast(code: Int, msg: String) = code == -1
            override fun onError(code: Int, msg: String) { got.add("$code $msg") }
        }
        // blockingFirst fetches the reply synchronously, and just re-emits it on this thread, so
        // every callback has run before the assertions.
        Observable.just(HttpApi.login(mapOf()).blockingFirst()).subscribe(observer)
        assertEquals(listOf("-2 验证码错误"), got)
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        Observable.error<BaseResponse<UserInfoBean>>(RuntimeException()).subscribe(observer)
        // Any thrown error reaches onError as NET_ERROR with the fixed network message.
        assertEquals("${HttpObserver.NET_ERROR} 网络不给力", got.last())
    }
}
