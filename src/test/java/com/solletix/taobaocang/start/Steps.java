package com.solletix.taobaocang.start;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.bean.UserInfoBean;
import com.solletix.taobaocang.manager.UserMannager;
import com.solletix.taobaocang.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/** What a user does on the start screens: types, taps, and WeChat's answer to a sign-in request. */
final class Steps {
    private Steps() {
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps a view, past the app's 600 ms repeat-click throttle. */
    static void tap(View v) {
        Host.run(700);
        v.performClick();
        Host.run(300);
    }

    static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** The shown view whose text is this, or null. */
    static View withText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Waits for the server to issue a code for the phone after the send button is tapped, and returns it. */
    static String codeSentTo(String phone) {
        Host.until(() -> Host.server().state.codes.containsKey(phone), 5000);
        return Host.server().state.codes.get(phone);
    }

    /** Signs a new user (a seeded member's copy with this phone, no WeChat) in, as Host.signIn does. */
    static JsonObject signInNew(String phone) {
        JsonObject user = Host.server().state.find("users", "phone", "13800000002").deepCopy();
        user.addProperty("id", Host.server().state.newId());
        user.addProperty("phone", phone);
        Host.server().state.table("users").add(user);
        Host.server().state.issueToken(user);
        UserMannager.INSTANCE.setUser(new Gson().fromJson(user, UserInfoBean.class));
        return user;
    }

    /** WeChat answers a sign-in request with this auth code: its message to the app's wxapi entry. */
    static void wechatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = Host.app().getPackageName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        MMessageActV2.send(Host.app(), args);
        Host.next(WXEntryActivity.class, 3000);
    }
}
