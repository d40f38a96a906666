/*
 * Helpers for the start tests that stand in for a user or for WeChat. The tap helper brackets a
 * click with 700 ms and 300 ms of Host.run. This lets the click land outside the throttle window
 * and gives the app time to answer it. codeSentTo and signInNew read and write the test server's
 * state directly. wechatAnswers delivers a sign-in response through the WeChat SDK's own
 * messaging, so WXEntryActivity receives it as it would from the WeChat app.
 */
package com.solletix.taobaocang.start;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.bean.UserInfoBean;
import com.solletix.taobaocang.manager.AppManager;
import com.solletix.taobaocang.manager.UserMannager;
import com.solletix.taobaocang.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;

/** What a user does on the start screens: types, taps, and WeChat's answer to a sign-in request. */
final class Steps {
    private Steps() {
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps a view, past the app's 600 ms repeat-click throttle. */
    static void tap(View v) {
        // 700 ms is longer than the 600 ms throttle, so a tap that follows an earlier one closely
        // is not dropped.
        Host.run(700);
        v.performClick();
        // Lets the app handle the click before the caller checks its outcome.
        Host.run(300);
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** Waits for the server to issue a code for the phone after the send button is tapped, and returns it. */
    static String codeSentTo(String phone) {
        // Polls the server's codes map for up to 5000 ms; it waits only for the key, so a code
        // already present for this phone satisfies it at once.
        Host.until(() -> Host.server().state.codes.containsKey(phone), 5000);
        return Host.server().state.codes.get(phone);
    }

    /** Signs a new user (a seeded member's copy with this phone, no WeChat) in, as Host.signIn does. */
    static JsonObject signInNew(String phone) {
        // Copies the seeded row for 13800000002, so the new user has every field the app reads;
        // deepCopy leaves the seeded row untouched when id and phone are overwritten.
        JsonObject user = Host.server().state.find("users", "phone", "13800000002").deepCopy();
        user.addProperty("id", Host.server().state.newId());
        user.addProperty("phone", phone);
        Host.server().state.table("users").add(user);
        // The server gets a token for the new row, and UserMannager gets the same data as a
        // UserInfoBean, so app and server agree on who is signed in.
        Host.server().state.issueToken(user);
        UserMannager.INSTANCE.setUser(new Gson().fromJson(user, UserInfoBean.class));
        return user;
    }

    /** WeChat answers a sign-in request with this auth code: its message to the app's wxapi entry. */
    static void wechatAnswers(String code) throws Exception {
        // Screens of earlier tests in this JVM are never destroyed, so their subscriptions linger;
        // only the screen in front may take the answer, as on a device.
        java.lang.reflect.Field f = EventBus.class.getDeclaredField("typesBySubscriber");
        // typesBySubscriber is private to EventBus; its keys are the currently registered
        // subscribers.
        f.setAccessible(true);
        Object front = AppManager.getAppManager().currentActivity();
        // Loops over a copy of the keys, because unregister removes entries from the map being
        // read.
        for (Object o : new java.util.ArrayList<>(((java.util.Map<?, ?>) f.get(EventBus.getDefault())).keySet()))
            if (o instanceof Activity && o != front) EventBus.getDefault().unregister(o);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        // toBundle writes the response, including the auth code, into the bundle that
        // MMessageActV2 carries.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = Host.app().getPackageName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        // Sends the bundle to this package's wxapi entry; Host.next then waits up to 3000 ms for
        // WXEntryActivity to start.
        MMessageActV2.send(Host.app(), args);
        Host.next(WXEntryActivity.class, 3000);
    }
}
