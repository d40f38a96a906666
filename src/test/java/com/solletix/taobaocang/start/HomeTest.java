/*
 * Robolectric tests of HomeActivity. They cover the feed built from the fake server's content, the
 * once-a-day advert dialog, the user refresh on entry, the four bottom tabs and the two-press
 * exit. Each test signs in first and starts a new home through home(). The advert check depends on
 * the alertDayTime2 preference that the first showing writes.
 */
package com.solletix.taobaocang.start;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.activity.HomeActivity;
import com.solletix.taobaocang.dialog.ImagePopDialog;
import com.solletix.taobaocang.manager.UserMannager;
import com.solletix.taobaocang.utils.SPUtils;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home: its tabs, the daily advert, the sign-in upkeep, the home feed, leaving with back. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static HomeActivity home() {
        return (HomeActivity) Host.launch(new Intent(Host.app(), HomeActivity.class));
    }

    /** The feed shows the server's banners, notice, nav icons, hot grid and columns. */
    @Test
    public void homeFeedShowsServerContent() {
        Host.signIn();
        HomeActivity home = home();
        // The feed arrives after launch, so the test waits up to 8000 ms for the column text and
        // for one item in the adapter.
        Host.until(() -> Host.texts(home).contains("限时秒杀") && home.getHomeFragment().getRvAdapter().getData().size() == 1, 8000);
        List<String> texts = Host.texts(home);
        for (String t : new String[]{"全场正品保障，满299包邮", "限时秒杀", "品牌折扣"})
            assertTrue(t + " in " + texts, texts.contains(t));
        // The server's content gives two banners and three nav icons.
        assertEquals(2, home.getHomeFragment().getBannerData().size());
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.rv_nav)).getAdapter().getItemCount());
    }

    /** The daily advert pops once a day, the login time and user are refreshed (keeping the token), the tabs switch, and two back presses leave. */
    @Test
    public void homeTabsAdvertAndLeave() {
        JsonObject user = Steps.signInNew("13900000107");
        // The name is changed on the server after sign-in. The refresh on entering home must bring
        // it into UserMannager.
        user.addProperty("name", "新名字");
        HomeActivity home = home();
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof ImagePopDialog, 5000);
        Host.until(() -> user.has("modifyTime") && "新名字".equals(UserMannager.INSTANCE.getUser().getName()), 5000);
        // The refreshed user must keep the token that UserMannager already holds.
        assertEquals(UserMannager.INSTANCE.getToken(), UserMannager.INSTANCE.getUser().getToken());
        // alertDayTime2 records when the advert was shown, so after the first showing it is above
        // 0.
        assertTrue((Long) SPUtils.get(Host.app(), "alertDayTime2", 0L) > 0);

        BottomNavigationViewEx nav = home.findViewById(R.id.nav_bnve);
        Fragment[] tabs = {home.getHomeFragment(), home.getCategoryFragment(), home.getBagFragment(), home.getMeFragment()};
        // The tabs are visited in the order 1, 2, 3 and back to 0. After each switch only the
        // selected fragment may be visible, and "i/j" names the failing pair.
        for (int i : new int[]{1, 2, 3, 0}) {
            nav.setCurrentItem(i);
            Host.run(200);
            for (int j = 0; j < 4; j++) assertEquals(i + "/" + j, i == j, tabs[j].isVisible());
        }

        ShadowDialog.reset();
        home();
        Host.run(1500);
        // A second home started the same day shows no dialog within 1500 ms.
        assertNull(ShadowDialog.getLatestDialog());

        // The queue is cleared so that it can be seen that the first back press starts nothing.
        shadowOf(Host.app()).clearNextStartedActivities();
        home.onBackPressed();
        assertEquals("再次点击退出程序", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        home.onBackPressed();
        // The second press starts an intent with CATEGORY_HOME, which leaves the app.
        assertTrue(shadowOf(Host.app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
