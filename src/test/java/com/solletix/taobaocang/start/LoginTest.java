/*
 * Robolectric tests of signing in against the fake server: phone and code with a chosen country
 * code, WeChat sign-in for new users who must bind a phone, binding to existing accounts, and a
 * link that resumes after sign-in. login starts the login screen, and logIn fills the form. Codes
 * are read back through Steps.codeSentTo. After each step the server's user rows are checked for
 * what the app sent.
 */
package com.solletix.taobaocang.start;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.activity.BindInviteCodeAcivity;
import com.solletix.taobaocang.activity.GoodsDetailActivity;
import com.solletix.taobaocang.activity.HomeActivity;
import com.solletix.taobaocang.activity.LoginAcivity;
import com.solletix.taobaocang.activity.RegisterBindAcivity;
import com.solletix.taobaocang.dialog.HintDialog;
import com.solletix.taobaocang.activity.SplashActivity;
import com.solletix.taobaocang.bean.event.CountryCodeEvent;
import android.support.v7.widget.RecyclerView;
import org.greenrobot.eventbus.EventBus;
import com.solletix.taobaocang.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in: by phone and code, with WeChat, and back to a link opened while signed out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static LoginAcivity login() {
        // Host.server() is called only for its effect, before the login screen starts.
        Host.server();
        return (LoginAcivity) Host.launch(new Intent(Host.app(), LoginAcivity.class));
    }

    /** Types the phone and the code and taps login with the agreement ticked. */
    private static void logIn(LoginAcivity login, String phone, String code) {
        Steps.type(login, R.id.et_phone, phone);
        Steps.type(login, R.id.et_code, code);
        View agree = login.findViewById(R.id.ivAgree);
        // The agreement is clicked only while unselected, so that it ends up ticked whatever its
        // earlier state.
        if (!agree.isSelected()) agree.performClick();
        assertTrue(login.findViewById(R.id.bt_login).isEnabled());
        Steps.tap(login, R.id.bt_login);
    }

    /** A new phone: a Hong Kong code picked, a code sent (countdown), a wrong code refused, the right one signs in, then the inviter's code is bound. */
    @Test
    public void phoneLoginFirstTimeBindsInviteCode() {
        LoginAcivity login = login();
        Steps.tap(login, R.id.tv_location);
        RecyclerView codes = login.findViewById(R.id.recyclerView);
        // The country-code list loads three entries from the server before the test goes on.
        Host.until(() -> codes.getAdapter() != null && codes.getAdapter().getItemCount() == 3, 5000);
        EventBus.getDefault().post(new CountryCodeEvent("00852")); // what a tap on a code row posts
        // The code 00852 shows as +852.
        assertEquals("+852", ((TextView) login.findViewById(R.id.tv_location)).getText().toString());

        String phone = "91230001";
        Steps.type(login, R.id.et_phone, phone);
        Steps.tap(login, R.id.tv_verification_code);
        TextView send = login.findViewById(R.id.tv_verification_code);
        // Once a code is sent, the button is disabled and shows a countdown ending in S后获取.
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().endsWith("S后获取"));
        assertEquals("短信验证码已发送", ShadowToast.getTextOfLatestToast());
        String code = Steps.codeSentTo(phone);

        logIn(login, phone, "0000");
        Host.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // A wrong code brings the error toast, and no new screen starts within 500 ms.
        assertNull(Host.next(500));

        logIn(login, phone, code);
        // A first-time phone goes to invite-code binding after signing in.
        BindInviteCodeAcivity invite = Host.next(BindInviteCodeAcivity.class, 5000);
        JsonObject user = Host.server().state.find("users", "phone", phone);
        // The server must hold the picked country code, the stored push id as deviceId, and the
        // same token that was saved under sp_token.
        assertEquals("00852", user.get("countryCode").getAsString());
        String pushId = (String) SPUtils.get(Host.app(), "push_id", ""); // stored by the push receiver at the app's start
        assertFalse(pushId.isEmpty());
        assertEquals(pushId, user.get("deviceId").getAsString());
        assertEquals(user.get("token").getAsString(), SPUtils.get(Host.app(), "sp_token", ""));

        Steps.type(invite, R.id.et_code, "INV1001");
        Steps.tap(invite, R.id.bt_submit);
        Host.next(HomeActivity.class, 5000);
        // Code INV1001 must bind inviter 1001 on the server.
        assertEquals(1001, user.get("inviteId").getAsInt());
    }

    /** WeChat's answer signs a new WeChat user in (type 3); without a phone it is bound to one (and its country code) by code, the invite code skipped, then home. */
    @Test
    public void wechatLoginNewUserBindsPhone() throws Exception {
        login();
        Steps.wechatAnswers("t1new");
        // A WeChat user with no phone is sent to RegisterBindAcivity.
        RegisterBindAcivity bind = Host.next(RegisterBindAcivity.class, 5000);
        String phone = "13900000102";
        EventBus.getDefault().post(new CountryCodeEvent("00852")); // a code picked in the list
        Steps.type(bind, R.id.et_phone, phone);
        Steps.tap(bind, R.id.tv_verification_code);
        Steps.type(bind, R.id.et_code, Steps.codeSentTo(phone));
        Steps.tap(bind, R.id.bt_register);
        BindInviteCodeAcivity invite = Host.next(BindInviteCodeAcivity.class, 5000);
        // The new WeChat account, found by openid wx_t1new, must hold the bound phone and the
        // 00852 code.
        assertEquals(phone, Host.server().state.find("users", "openid", "wx_t1new").get("phone").getAsString());
        assertEquals("00852", Host.server().state.find("users", "openid", "wx_t1new").get("countryCode").getAsString());
        // bt_jump skips the invite code and goes home.
        Steps.tap(invite, R.id.bt_jump);
        Host.next(HomeActivity.class, 3000);
    }

    /** Binding a phone bound to another WeChat is refused; one with an account is joined once the user agrees. */
    @Test
    public void wechatBindToAnExistingAccountAsksFirst() throws Exception {
        login();
        Steps.wechatAnswers("t2new");
        RegisterBindAcivity bind = Host.next(RegisterBindAcivity.class, 5000);
        // This phone's account already has another WeChat, wx_known, so binding it is refused with
        // a HintDialog.
        Steps.type(bind, R.id.et_phone, "13800000001");
        Steps.tap(bind, R.id.tv_verification_code);
        Steps.type(bind, R.id.et_code, Steps.codeSentTo("13800000001"));
        Steps.tap(bind, R.id.bt_register);
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof HintDialog, 5000);
        HintDialog refused = (HintDialog) ShadowDialog.getLatestDialog();
        assertEquals("该手机号已关联其它微信，请更换手机号或用该手机号直接登录", refused.getTv_hint().getText().toString());
        Steps.tap(refused.getTv_sure());

        Host.server().state.codes.put("13800000002", "6666"); // the send button is still counting down
        Steps.type(bind, R.id.et_phone, "13800000002");
        Steps.type(bind, R.id.et_code, "6666");
        Steps.tap(bind, R.id.bt_register);
        // A new dialog, different from the refusal, offers to join the existing account, and it is
        // accepted.
        Host.until(() -> ShadowDialog.getLatestDialog() != refused, 5000);
        Steps.tap(((HintDialog) ShadowDialog.getLatestDialog()).getTv_sure());
        Host.next(HomeActivity.class, 5000);
        // The second account takes the new openid, and the first keeps its own.
        assertEquals("wx_t2new", Host.server().state.find("users", "phone", "13800000002").get("openid").getAsString());
        assertEquals("wx_known", Host.server().state.find("users", "phone", "13800000001").get("openid").getAsString());
    }

    /** A product link opened while signed out goes to login, and the product opens once signed in. */
    @Test
    public void linkResumesAfterLogin() {
        Host.server();
        SPUtils.put(Host.app(), "join_first2", false);
        // The link is sent to SplashActivity explicitly.
        Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("taohuocang://post?startType=104&productId=3001"))
                .setClass(Host.app(), SplashActivity.class));
        Host.run(3000); // the splash also moves on by itself, to a plain login
        Intent link = null;
        // Of all the started intents, the last one with EXTRA_STRING_1 is kept. That is the login
        // carrying the link, not the plain login the splash also starts.
        for (Intent i; (i = shadowOf(Host.app()).getNextStartedActivity()) != null; )
            if (i.hasExtra("EXTRA_STRING_1")) link = i;
        // That intent is launched by hand, so the login screen under test is the one carrying the
        // link.
        LoginAcivity login = (LoginAcivity) Host.launch(link);
        assertEquals("104", login.getIntent().getStringExtra("EXTRA_STRING_1"));
        String phone = "13800000002";
        Steps.type(login, R.id.et_phone, phone);
        Steps.tap(login, R.id.tv_verification_code);
        logIn(login, phone, Steps.codeSentTo(phone));
        GoodsDetailActivity goods = Host.next(GoodsDetailActivity.class, 5000);
        assertEquals("3001", goods.getIntent().getStringExtra("productId"));
        // After sign-in the product opens with productId 3001 and login finishes.
        assertTrue(login.isFinishing());
        assertNotNull(Host.server().state.find("users", "phone", phone).get("token"));
    }
}
