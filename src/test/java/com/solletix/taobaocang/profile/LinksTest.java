/*
 * Checks the app's outward links under Robolectric: invite and friend lists opened from the
 * profile, the sign page's invite banner, the web page's JavaScript bridge, a Weex page's module
 * call, the customer service chat, deep links and opened pushes. Several tests sign in through
 * Host first, then click or launch and check what started. Robolectric records startActivity calls
 * instead of running them, so started drains that record to find the intent for one class, and
 * later calls see only newer starts. The chat test relies on App and Unicorn keeping messages
 * after the chat activity is destroyed.
 */
package com.solletix.taobaocang.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.qiyukf.unicorn.api.Unicorn;
import com.solletix.taobaocang.App;
import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.P_interface.WebJavaScriptInterface;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.activity.ChangePhoneActivity;
import com.solletix.taobaocang.activity.GoodsDetailActivity;
import com.solletix.taobaocang.activity.HomeActivity;
import com.solletix.taobaocang.activity.InviteFriendListActivity;
import com.solletix.taobaocang.activity.LoginAcivity;
import com.solletix.taobaocang.activity.LogisticsDetailActivity;
import com.solletix.taobaocang.activity.MyFriendActivity;
import com.solletix.taobaocang.activity.MyGJCoinActivity;
import com.solletix.taobaocang.activity.OrderInfoActivity;
import com.solletix.taobaocang.activity.SignActivity;
import com.solletix.taobaocang.activity.SplashActivity;
import com.solletix.taobaocang.activity.TitleFragmentAcivity;
import com.solletix.taobaocang.activity.TopicActivity;
import com.solletix.taobaocang.activity.WebviewActivity;
import com.solletix.taobaocang.manager.UserMannager;
import com.solletix.taobaocang.weexActivity.WActivity;
import com.solletix.taobaocang.widget.qy.ServiceMessageActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import cn.jpush.android.api.JPushInterface;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import q.rorbin.badgeview.QBadgeView;

import static com.solletix.taobaocang.profile.ProfileTest.click;
import static com.solletix.taobaocang.profile.ProfileTest.fromMe;
import static com.solletix.taobaocang.profile.ProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** N 60–62 and R 75–79: friends, web and Weex pages, customer service, deep links and pushes. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    /** The intent of the screen of this class the app started (Robolectric hands them back newest first). */
    static Intent started(Class<?> screen) {
        // Lets pending work run for 300 ms first, so a start posted after a click or a response is
        // already recorded.
        Host.run(300);
        Intent found = null;
        // Reads until the queue is empty, keeping the first match (the newest) and dropping the
        // rest, so the next call starts from a clean record. For example, if Home then Login were
        // started, Login comes back first, started(HomeActivity) still finds Home, and the queue
        // ends empty.
        for (Intent i; (i = shadowOf(Host.app()).getNextStartedActivity()) != null; )
            if (found == null && i.getComponent().getClassName().equals(screen.getName())) found = i;
        // A missing start fails with the screen's simple name in the message.
        assertNotNull(screen.getSimpleName() + " not started", found);
        return found;
    }

    @Test
    public void invitedFriendsListShowsTheInviteesAndTheirCount() {
        InviteFriendListActivity list = fromMe(R.id.tv_invite, InviteFriendListActivity.class);
        // The invitee appears only once the list's request answers, so the test waits for the
        // masked number before checking the count of 1.
        Host.until(() -> Host.texts(list).contains("138****0002"), 5000);
        assertEquals("1", text(list, R.id.tvTotalCount));
    }

    @Test
    public void myFriendsTabsCountMembersAndBlackCards() {
        MyFriendActivity friends = fromMe(R.id.tv_friend, MyFriendActivity.class);
        // Likewise waits for the first tab title, then checks the other counts in one assertion
        // whose message is the whole text list.
        Host.until(() -> Host.texts(friends).contains("全部(1)"), 5000);
        assertTrue(Host.texts(friends).toString(), Host.texts(friends).containsAll(java.util.Arrays.asList("Vip会员(1)", "黑卡会员(0)", "138****0002")));
    }

    @Test
    public void signPageOpensTheInviteH5FullScreen() {
        Host.signIn();
        Activity sign = Host.launch(new Intent(Host.app(), SignActivity.class));
        // Gives the sign page time to load before its banner is clicked.
        Host.run(500);
        click(sign, R.id.ivAdInvite);
        WebviewActivity web = Host.next(WebviewActivity.class, 3000);
        assertEquals("http://h5.shop.example/invitation_friend/", web.getIntent().getStringExtra("url"));
        // Full screen here means the web activity's title bar is gone.
        assertEquals(View.GONE, web.findViewById(R.id.title_layout).getVisibility());
    }

    @Test
    public void webBridgeCallsReachTheApp() throws Exception {
        Host.signIn();
        Activity web = Host.launch(new Intent(Host.app(), WebviewActivity.class).putExtra("url", "http://web.shop.example/agreement.html"));
        // The bridge object is private, so reflection takes the same instance the page's script
        // would call.
        Field f = WebviewActivity.class.getDeclaredField("webJavaScriptInterface");
        f.setAccessible(true);
        WebJavaScriptInterface js = (WebJavaScriptInterface) f.get(web);
        js.setTextTitle("活动页");
        Host.run(100);
        assertEquals("活动页", text(web, R.id.tv_title));
        // The bridge must hand the page exactly the signed-in user's token.
        assertEquals(UserMannager.INSTANCE.getUser().getToken(), js.getAppToken(""));
        js.toMyInviteList(27);
        // The number the page passes, 27 here, must reach the invite list as EXTRA_INT.
        assertEquals(27, Host.next(InviteFriendListActivity.class, 3000).getIntent().getIntExtra("EXTRA_INT", 0));
        js.toHomeOpenNewPage("http://h5.shop.example/new.html"); // home, and from it the page it names
        Activity page = Host.next(3000);
        if (page instanceof HomeActivity) page = Host.next(3000); // (a home already up opens it first)
        Field url = WebviewActivity.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        // mUrl is private too; the new page must hold exactly the address the bridge was given.
        assertEquals("http://h5.shop.example/new.html", url.get(page));
        // the login token goes in the UA to the app's own pages only; a link opens no other site
        String token = UserMannager.INSTANCE.getUser().getToken();
        WebView view = web.findViewById(R.id.webview);
        // Before any navigation, the user agent ends with three slashes and the token.
        assertTrue(view.getSettings().getUserAgentString().endsWith("///" + token));
        Method client = WebviewActivity.class.getDeclaredMethod("getWebViewClient");
        client.setAccessible(true);
        ((WebViewClient) client.invoke(web)).shouldOverrideUrlLoading(view, "http://other.test/page");
        // After that, the token must be gone from the whole user agent, not only from its end.
        assertFalse(view.getSettings().getUserAgentString().contains(token));
        // A deep link carrying an outside url in its query must not make the web screen load that
        // address.
        Activity other = Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("solletix://post/H5?url=http://other.test/page")));
        assertFalse(((String) url.get(other)).contains("other.test"));
        js.tokenInvalid();
        // A token the page reports as invalid must start the login screen; started fails
        // otherwise.
        started(LoginAcivity.class);
    }

    @Test
    public void weexPageCallsTheAppModule() {
        Host.signIn();
        WActivity w = (WActivity) Host.launch(new Intent(Host.app(), WActivity.class).putExtra("url", "http://weex.shop.example/taskcenter.js"));
        // Passes the module method name and a JSON array of arguments as a script would; the first
        // argument must become the productId extra.
        w.call("toGoodsDetial", "[\"3001\"]", "");
        assertEquals("3001", started(GoodsDetailActivity.class).getStringExtra("productId"));
    }

    @Test
    public void customerServiceKeepsMessagesAndBadgesHome() {
        Host.signIn();
        Activity home = Host.launch(new Intent(Host.app(), HomeActivity.class));
        // The phone change screen is the way into the chat here, while home stays created so its
        // badge can be read later.
        Activity phone = Host.launch(new Intent(Host.app(), ChangePhoneActivity.class));
        click(phone, R.id.tvService);
        // The click only records the intent, so the chat is built from that very intent and taken
        // through setup by hand.
        ActivityController<ServiceMessageActivity> c = Robolectric.buildActivity(ServiceMessageActivity.class, started(ServiceMessageActivity.class)).setup();
        ServiceMessageActivity chat = c.get();
        ArrayList<View> send = new ArrayList<>();
        chat.getWindow().getDecorView().findViewsWithText(send, "发送", View.FIND_VIEWS_WITH_TEXT);
        ((EditText) ((ViewGroup) send.get(0).getParent()).getChildAt(0)).setText("有货吗");
        send.get(0).performClick();
        Host.run(100);
        assertTrue(Host.texts(chat).contains("我：有货吗"));
        // Tearing the chat down first means the reply arrives with no chat open, which is when
        // home must show a badge.
        c.pause().stop().destroy();

        Unicorn.receiveMessage("有的");
        Host.run(100);
        ArrayList<View> badges = new ArrayList<>();
        find(home.getWindow().getDecorView(), badges);
        // Exactly one visible badge view must exist anywhere in home's view tree.
        assertEquals(1, badges.size());
        // Reopening through the app's service entry must show both sides of the conversation, so
        // the messages outlive the destroyed activity.
        App.doCustomService();
        ServiceMessageActivity again = Host.next(ServiceMessageActivity.class, 3000);
        assertTrue(Host.texts(again).containsAll(java.util.Arrays.asList("我：有货吗", "客服：有的")));
    }

    /**
     * Walks the tree depth first, adding each QBadgeView for which isShown is true, and recurses
     * into every child of a ViewGroup, including a badge that is itself a group.
     */
    static void find(View v, ArrayList<View> out) {
        if (v instanceof QBadgeView && v.isShown()) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void deepLinksRouteByStartType() {
        Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("taohuocang://post?startType=104&productId=3001")));
        Intent login = started(LoginAcivity.class);
        // When signed out, the product link goes to login, which carries startType and productId
        // in two string extras.
        assertEquals("104", login.getStringExtra("EXTRA_STRING_1"));
        assertEquals("3001", login.getStringExtra("EXTRA_STRING_2"));

        Host.signIn();
        Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("taohuocang://post?startType=104&productId=3001")));
        // Once signed in, the same link goes straight to the product page.
        assertEquals("3001", started(GoodsDetailActivity.class).getStringExtra("productId"));
        Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("taohuocang://post?startType=101")));
        started(HomeActivity.class);
        // the screens that read their own link take it
        Object[][] links = {{"goods?productId=3001", GoodsDetailActivity.class}, {"topic?topicId=11", TopicActivity.class},
                {"order?orderId=5001", OrderInfoActivity.class}, {"logistics?orderId=5001", LogisticsDetailActivity.class},
                {"home?index=3", HomeActivity.class}, {"title?type=2", TitleFragmentAcivity.class}};
        // Each pair is a path with its query and the expected class; the launched activity's own
        // class must match, so no routing screen may stand in for it.
        for (Object[] link : links)
            assertEquals(link[1], Host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("taohuocang://" + link[0]))).getClass());
    }

    @Test
    public void openedPushOpensTheScreenItNames() throws Exception {
        Host.signIn();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // Clearing EventBus's static default instance makes the next getDefault build a new bus,
        // dropping registrations left by earlier activities.
        bus.set(null, null);
        opened("{\"type\":\"3\",\"orderId\":\"5001\"}");
        // An opened push about an order first brings up home, then the order screen with the id
        // taken from the extras.
        Host.next(HomeActivity.class, 3000);
        assertEquals("5001", started(OrderInfoActivity.class).getStringExtra("orderId"));
        opened("{\"type\":\"1\"}");
        // Extras holding only type 1 must open the coin screen.
        started(MyGJCoinActivity.class);
    }

    /** What the push client broadcasts when the user opens a notification with these extras. */
    private static void opened(String extras) {
        // setPackage limits delivery to this app's receivers, and the extras go as the JSON string
        // the push client would carry.
        Host.app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(Host.app().getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
        // Lets the receiver's work run before the caller reads the started activities.
        Host.run(100);
    }
}
