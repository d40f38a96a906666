/*
 * All calls share one OkHttpClient whose interceptor reads the token and the session from SPUtils
 * on every request, so a new login takes effect without rebuilding anything. The Retrofit service
 * is built lazily, on the first call to start().
 */
package com.solletix.taobaocang.net

import com.solletix.taobaocang.App
import com.solletix.taobaocang.utils.SPUtils
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The shop server's Apiservice. Every request carries the stored login token ("sp_token") as its
 * Authorization header, unless it names one itself (quit), and the server session ("jsessionid")
 * as a cookie; a session the server hands out is stored, so a sent code and the login that uses
 * it share one session.
 */
object HttpApi {
    private const val BASE_URL = "http://api.shop.example/"

    private val client = OkHttpClient.Builder().addInterceptor { chain ->
        val request = chain.request()
        val builder = request.newBuilder()
        val token = SPUtils[App.getInstance(), "sp_token", ""] as String
        if (token.isNotEmpty() && request.header("Authorization") == null) builder.header("Authorization", token)
        val session = SPUtils[App.getInstance(), "jsessionid", ""] as String
        // header() replaces any Cookie the request set, so the session cookie is the only one
        // sent.
        if (session.isNotEmpty()) builder.header("Cookie", "JSESSIONID=$session")
        val response = chain.proceed(builder.build())
        // For example, Set-Cookie "JSESSIONID=abc; Path=/; HttpOnly": taking the text after the
        // first = and before the first ; leaves abc, which is stored and later sent back as
        // JSESSIONID=abc.
        response.headers("Set-Cookie").firstOrNull { it.startsWith("JSESSIONID=") }?.let {
            SPUtils.put(App.getInstance(), "jsessionid", it.substringAfter("=").substringBefore(";"))
        }
        response
    }.build()

    private val apiservice: Apiservice by lazy {
        Retrofit.Builder().baseUrl(BASE_URL).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(Apiservice::class.java)
    }

    fun start(): Apiservice = apiservice

    fun login(map: Map<String, String>) = start().login(map)

    fun sendValidCodeV3(map: Map<String, String>) = start().sendValidCodeV3(map)
}
