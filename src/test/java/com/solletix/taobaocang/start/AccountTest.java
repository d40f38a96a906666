/*
 * Robolectric tests of the account rows in settings. Each test signs in a fresh user through Steps
 * and drives the screens with Steps.tap and Steps.type. A phone change needs a code for the old
 * number and then one for the new number. The WeChat row follows the openid that the fake server
 * keeps. Logout clears the stored token, the server's session and the in-app user.
 */
package com.solletix.taobaocang.start;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.activity.BindPhoneActivity;
import com.solletix.taobaocang.activity.ChangePhoneActivity;
import com.solletix.taobaocang.activity.LoginAcivity;
import com.solletix.taobaocang.activity.SettingActivity;
import com.solletix.taobaocang.dialog.HintDialog;
import com.solletix.taobaocang.manager.UserMannager;
import com.solletix.taobaocang.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account in settings: the bound phone changed, WeChat bound and unbound, signing out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static SettingActivity settings() {
        return (SettingActivity) Host.launch(new Intent(Host.app(), SettingActivity.class));
    }

    /** The old phone is confirmed by its code, then the new one is bound by its own code. */
    @Test
    public void changeBoundPhone() {
        // The returned object is that user's server row, which is read again after the change.
        JsonObject user = Steps.signInNew("13900000104");
        Steps.tap(settings(), R.id.rl_user_phone);
        ChangePhoneActivity change = Host.next(ChangePhoneActivity.class, 3000);
        assertEquals("139****0104", ((TextView) change.findViewById(R.id.tvPhone)).getText().toString());
        Steps.tap(change, R.id.tvGetCode);
        // Steps.codeSentTo supplies the code the server sent to that number.
        Steps.type(change, R.id.etCode, Steps.codeSentTo("13900000104"));
        Steps.tap(change, R.id.btnSubmit);
        BindPhoneActivity bind = Host.next(BindPhoneActivity.class, 5000);
        String phone = "13900000105";
        Steps.type(bind, R.id.etPhone, phone);
        Steps.tap(bind, R.id.tvGetCode);
        Steps.type(bind, R.id.etCode, Steps.codeSentTo(phone));
        Steps.tap(bind, R.id.btnSubmit);
        Host.until(bind::isFinishing, 5000);
        // Both the server row and the in-app user must now hold the new phone, and the change
        // screen must have finished as well.
        assertEquals(phone, user.get("phone").getAsString());
        assertEquals(phone, UserMannager.INSTANCE.getUser().getPhone());
        assertTrue(change.isFinishing());
    }

    /** WeChat's answer binds it, the bound row unbinds it after confirming, and logging out ends the session. */
    @Test
    public void bindUnbindWechatAndLogOut() throws Exception {
        JsonObject user = Steps.signInNew("13900000106");
        String token = user.get("token").getAsString();
        SettingActivity settings = settings();
        TextView wechat = settings.findViewById(R.id.tv_user_wechat);
        // A fresh user has no WeChat, so the row starts empty.
        assertEquals("", wechat.getText().toString());
        Steps.wechatAnswers("t1bind");
        Host.until(() -> "已绑定".equals(wechat.getText().toString()), 5000);
        // The answer code becomes the server's openid with a wx_ prefix, so t1bind becomes
        // wx_t1bind.
        assertEquals("wx_t1bind", user.get("openid").getAsString());

        Steps.tap(settings, R.id.rl_user_wechat);
        // Unbinding asks first, so the HintDialog among the shown dialogs is confirmed.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof HintDialog) d.findViewById(R.id.tv_sure).performClick();
        Host.until(() -> "".equals(wechat.getText().toString()), 5000);
        assertEquals("", user.get("openid").getAsString());

        Steps.tap(settings, R.id.tv_logout);
        Host.next(LoginAcivity.class, 3000);
        // Logout must also blank sp_token in the preferences and drop the in-app user.
        assertEquals("", SPUtils.get(Host.app(), "sp_token", ""));
        Host.until(() -> Host.server().state.userByToken(token) == null, 5000);
        assertNull(UserMannager.INSTANCE.getUser());
    }
}
