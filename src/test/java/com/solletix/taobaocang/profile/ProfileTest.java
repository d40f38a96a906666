/*
 * Robolectric tests of the signed-in user's own screens, each opened from the Me tab. They check
 * both what the app shows and what it writes into the fake shop server's state. st and me read
 * that shared state. Tests that change the user or its rows put the values back at the end, so
 * later tests see the seeded data. Each step acts through views and then waits with Host.until or
 * Host.next, because the server's effects follow the click only after some time.
 */
package com.solletix.taobaocang.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.activity.ClipImageActivity;
import com.solletix.taobaocang.activity.CollectActivity;
import com.solletix.taobaocang.activity.EditUserNameActivity;
import com.solletix.taobaocang.activity.HomeActivity;
import com.solletix.taobaocang.activity.LoginAcivity;
import com.solletix.taobaocang.activity.MailActivity;
import com.solletix.taobaocang.activity.OrderInfoActivity;
import com.solletix.taobaocang.activity.SettingActivity;
import com.solletix.taobaocang.activity.SettingUserInfoActivity;
import com.solletix.taobaocang.activity.ShitsAcivity;
import com.solletix.taobaocang.utils.DateUtils;
import com.solletix.taobaocang.utils.ToActivity;
import com.solletix.taobaocang.widget.update.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import shopserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Q 70–74: the user's own screens, reached from MeFragment (HomeActivity tab 3). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    static State st() {
        // This is the fake server's data, which every test on the same Host server shares.
        return Host.server().state;
    }

    static JsonObject me() {
        // The signed-in test user's row in the users table, looked up by that user's phone number.
        return st().find("users", "phone", "13800000001");
    }

    /** Signs in, shows the Me tab and taps the row with this id; the screen it opens. */
    static <T extends Activity> T fromMe(int row, Class<T> screen) {
        Host.signIn();
        // EXTRA_INT 3 opens home on the Me tab. Host.run(300) lets the tab build before its row is
        // looked up by id and clicked.
        Activity home = Host.launch(new Intent(Host.app(), HomeActivity.class).putExtra("EXTRA_INT", 3));
        Host.run(300);
        home.findViewById(row).performClick();
        // Waits up to 3000 ms for the screen of the given class and returns it typed.
        return Host.next(screen, 3000);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void editProfileChangesTheUserOnTheServer() {
        // A deep copy taken before any edit holds the user's old name, gender and birthday, which
        // are written back at the end.
        JsonObject before = me().deepCopy();
        SettingActivity setting = fromMe(R.id.tv_setting, SettingActivity.class);
        click(setting, R.id.rl_user_info);
        SettingUserInfoActivity info = Host.next(SettingUserInfoActivity.class, 3000);

        click(info, R.id.rl_user_name);
        EditUserNameActivity edit = Host.next(EditUserNameActivity.class, 3000);
        ((EditText) edit.findViewById(R.id.et_name)).setText("新名字");
        assertTrue(edit.findViewById(R.id.iv_delete).isShown()); // text can be cleared
        click(edit, R.id.bt_save);
        // The editor finishes only after saving, so the server row is read after isFinishing turns
        // true.
        Host.until(edit::isFinishing, 5000);
        assertEquals("新名字", me().get("name").getAsString());

        click(info, R.id.rl_user_gender);
        // The dTvMan option of the gender dialog must show as 男 and reach the server as gender 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.dTvMan).performClick();
        Host.until(() -> "男".equals(text(info, R.id.tv_user_gender)), 5000);
        assertEquals("1", me().get("gender").getAsString());

        click(info, R.id.rl_user_birthday);
        // The birthday picker is confirmed unchanged, so today's date, formatted by DateUtils, is
        // expected both on screen and on the server.
        click(info, R.id.dTvConfirm);
        String today = DateUtils.INSTANCE.ConverToString(new Date());
        Host.until(() -> today.equals(text(info, R.id.tv_user_birthday)), 5000);
        assertEquals(today, me().get("birthday").getAsString());

        click(info, R.id.rl_user_label);
        // The label dialog fills its list from the server, so the test waits until the latest
        // dialog is showing and has the list.
        Host.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rv) != null, 5000);
        Dialog labels = ShadowDialog.getLatestDialog();
        RecyclerView rv = labels.findViewById(R.id.rv);
        // Measuring and laying out the list at 720×1280 creates its item views, so that
        // getChildAt(1) returns a row to click.
        rv.measure(720, 1280);
        rv.layout(0, 0, 720, 1280);
        // The second label must reach the server as tagIds 2 and show its name 运动.
        rv.getChildAt(1).performClick();
        labels.findViewById(R.id.dTvConfirm).performClick();
        Host.until(() -> "运动".equals(text(info, R.id.tv_user_label)), 5000);
        assertEquals("2", me().get("tagIds").getAsString());
        // Name, gender and birthday are written back from the copy. tagIds is removed rather than
        // restored.
        for (String k : new String[]{"name", "gender", "birthday"}) me().add(k, before.get(k));
        me().remove("tagIds");
    }

    /** The avatar's crop: 确定 saves the cut-out square and hands its path back. */
    @Test
    public void avatarCropHandsBackTheCutPicture() throws Exception {
        click(fromMe(R.id.tv_setting, SettingActivity.class), R.id.rl_user_info);
        Host.next(SettingUserInfoActivity.class, 3000);
        // A blank 40×40 PNG in a temp file is the picture handed to the cropper.
        File picture = File.createTempFile("head", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // clipImage is called with the picture's path, "1" and 1000, and it must start
        // ClipImageActivity.
        ToActivity.INSTANCE.clipImage(picture.getPath(), "1", 1000);
        ClipImageActivity clip = Host.next(ClipImageActivity.class, 3000);
        click(clip, R.id.bt_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        // The result's path extra must name a file with content, which shows that the crop was
        // written out.
        assertTrue(new File(shadowOf(clip).getResultIntent().getStringExtra("path")).length() > 0);
    }

    @Test
    public void settingsClearCacheShowVersionOfferTheNewOneAndLogOut() throws Exception {
        Host.signIn();
        // The token is read before logout so that the server's session for it can be checked as
        // gone afterwards.
        String token = me().get("token").getAsString();
        Activity setting = Host.launch(new Intent(Host.app(), SettingActivity.class));
        // The version row must show the installed package's versionName.
        assertEquals(Host.app().getPackageManager().getPackageInfo(Host.app().getPackageName(), 0).versionName,
                text(setting, R.id.tv_app_version));
        click(setting, R.id.rl_clear_cache);
        // After clearing, the cache size reads 0.00M and a toast confirms it.
        assertEquals("0.00M", text(setting, R.id.tv_cache));
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        click(setting, R.id.rl_update_version);
        // The update check shows an UpdateDialog with the server's release note. The dialog is
        // dismissed so that the next taps reach the settings screen.
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog, 5000);
        assertEquals("修复已知问题", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        click(setting, R.id.tv_logout);
        Host.next(LoginAcivity.class, 3000);
        // Logout opens login, and the server no longer finds a user for the old token.
        Host.until(() -> st().userByToken(token) == null, 5000);
    }

    @Test
    public void inboxListsReadsAndDeletesNotices() {
        // An extra notice, id 7099 with state 1 and an empty orderId, is added to the mails table
        // so that deletion can be tested without removing a seeded one.
        JsonObject extra = JsonParser.parseString("{\"id\":7099,\"userId\":\"1001\",\"title\":\"待删通知\",\"content\":\"c\","
                + "\"createTime\":1600000000000,\"state\":1,\"orderId\":\"\"}").getAsJsonObject();
        st().table("mails").add(extra);
        MailActivity mail = fromMe(R.id.tv_mail, MailActivity.class);
        RecyclerView rv = mail.findViewById(R.id.rv_list);
        Host.until(() -> Host.texts(mail).contains("待删通知"), 5000);
        assertTrue(Host.texts(mail).contains("订单已发货"));

        // Row 0 is the notice for order 5001. Tapping its content opens that order and marks
        // notice 7001 read, which is state 2 on the server.
        rv.getChildAt(0).findViewById(R.id.content).performClick();
        assertEquals("5001", Host.next(OrderInfoActivity.class, 5000).getIntent().getStringExtra("orderId"));
        assertEquals(2, st().find("mails", "id", "7001").get("state").getAsInt());

        // Row 2 is taken as the added notice. Its delete button must remove it both from the
        // screen and from the table.
        rv.getChildAt(2).findViewById(R.id.btnDelete).performClick();
        Host.until(() -> !Host.texts(mail).contains("待删通知"), 5000);
        assertNull(st().find("mails", "id", "7099"));
        // Notice 7001 is set back to state 1 so that other tests see it unread.
        st().find("mails", "id", "7001").addProperty("state", 1);
    }

    @Test
    public void feedbackTooShortIsRefusedThenKeptByTheServer() {
        ShitsAcivity shits = fromMe(R.id.tv_feedback, ShitsAcivity.class);
        // The third type button makes the feedback go to the server as problemType 3.
        click(shits, R.id.tv_type3);
        EditText about = shits.findViewById(R.id.et_about);
        about.setText("太慢");
        click(shits, R.id.bt_save);
        // Too short a text is refused with this toast and the screen stays open.
        assertEquals("内容有点短，请再输入一些吧！", ShadowToast.getTextOfLatestToast());

        about.setText("物流太慢了，希望改进");
        Host.run(700);
        click(shits, R.id.bt_save);
        Host.until(shits::isFinishing, 5000);
        // The server keeps the suggestion together with its type and the signed-in user's phone.
        JsonObject p = st().find("problems", "suggestion", "物流太慢了，希望改进");
        assertEquals("3", p.get("problemType").getAsString());
        assertEquals("13800000001", p.get("phone").getAsString());
    }

    @Test
    public void favouritesListAndCancel() {
        // A follow of product 3001 by user 1001 is seeded so that the favourites list has one row.
        st().table("follows").add(JsonParser.parseString("{\"followId\":9901,\"userId\":1001,\"productId\":3001}"));
        CollectActivity collect = fromMe(R.id.tv_collect, CollectActivity.class);
        Host.until(() -> Host.texts(collect).contains("经典logo印花T恤"), 5000);
        assertTrue(Host.texts(collect).contains("¥1980"));

        RecyclerView rv = collect.findViewById(R.id.rv_list);
        rv.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        // Cancelling shows the success toast. After that, the follow must be gone from the server
        // and the product from the screen.
        Host.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertNull(st().find("follows", "followId", "9901"));
        assertFalse(Host.texts(collect).contains("经典logo印花T恤"));
    }
}
