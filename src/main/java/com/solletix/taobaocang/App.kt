/*
 * Starts the app's SDKs once per process and gives other code static access to the application,
 * the WeChat API and two shared actions. onCreate stores the instance first, then sets up WeChat,
 * customer service, the Weex module and push, and hooks every activity into AppManager.
 * doCustomService relies on that hook, because it opens the chat over AppManager's current
 * activity. getInstance and getWxapi work only after onCreate has run.
 */
package com.solletix.taobaocang

import android.app.Activity
import android.app.Application
import android.os.Bundle
import cn.jpush.android.api.JPushInterface
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFOptions
import com.solletix.taobaocang.P_interface.WxInterface
import com.solletix.taobaocang.activity.ChooseOrderActivity
import com.solletix.taobaocang.base.sMain
import com.solletix.taobaocang.base.send6
import com.solletix.taobaocang.manager.AppManager
import com.solletix.taobaocang.manager.UserMannager
import com.solletix.taobaocang.net.HttpApi
import com.solletix.taobaocang.widget.qy.ServiceMessageActivity
import com.taobao.weex.WXSDKEngine
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The application: sets up WeChat, Qiyu customer service, the Weex module, JPush and the activity stack,
 * and gives the rest of the app its instance, the WeChat API and the shared actions. The X5 web
 * views use the system web core: the X5 core download (QbSdk.initX5Environment) is not started, as
 * its background config write deadlocked the host's main thread at start.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set before anything else so that code running later in start-up, such as a toast, can
        // already reach the application.
        instance = this
        // The true argument asks the SDK to check the app's signature, and registerApp must run
        // before the app can send requests to WeChat.
        wxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true).apply { registerApp(WX_APP_ID) }
        Unicorn.init(YSFOptions().apply { orderPicker = ChooseOrderActivity::class.java })
        // Weex pages call this module by the name "WxInterface", so that string must match what
        // they use.
        WXSDKEngine.registerModule("WxInterface", WxInterface::class.java)
        JPushInterface.init(this)
        // Each activity is added when it is created and removed when it is destroyed, which keeps
        // AppManager's list in step with the open screens.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(a: Activity, b: Bundle?) = AppManager.getAppManager().addActivity(a)
            override fun onActivityDestroyed(a: Activity) = AppManager.getAppManager().removeActivity(a)
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
        })
    }

    companion object {
        const val WX_APP_ID = "YOUR_WX_APP_ID"
        const val QIYU_APP_KEY = "YOUR_QIYU_APP_KEY"
        private lateinit var instance: App

        /** Null until the app has started. */
        @get:JvmName("wxapiOrNull")
        var wxapi: IWXAPI? = null
            private set

        /**
         * lateinit: calling this before onCreate throws UninitializedPropertyAccessException.
         */
        @JvmStatic
        fun getInstance(): App = instance

        /**
         * Non-null access for Java callers. The wxapi getter is renamed wxapiOrNull so that it
         * does not clash with this method on the JVM, and before onCreate the !! throws
         * NullPointerException.
         */
        @JvmStatic
        fun getWxapi(): IWXAPI = wxapi!!

        /** Opens the customer-service chat, telling it where the user came from. */
        @JvmStatic
        @JvmOverloads
        fun doCustomService(source: ConsultSource? = null) {
            // A null source becomes a ConsultSource with all three fields null.
            ServiceMessageActivity.start(AppManager.getAppManager().currentActivity(), "客服", source ?: ConsultSource(null, null, null))
        }

        /** Refreshes the stored user from the server, keeping the current token. */
        @JvmStatic
        fun updateUserInfo() {
            // The call is not bound to any screen's lifecycle, and send6 drops failures silently,
            // so the stored user changes only when an OK reply arrives.
            HttpApi.start().updateUserInfo(mapOf()).sMain().send6 { UserMannager.setUserNoToken(it.data) }
        }
    }
}
