/*
 * Drives the app from its launcher entry under Robolectric and checks where the splash screen
 * leads. Each test starts SplashActivity through launch(), then uses Host.next to wait for the
 * activity it starts next. The "join_first2" preference decides between a first launch and a later
 * one. The first test leaves it at its default and expects the guide. The second sets it to false
 * and expects the advert, which is followed by login or, once signed in, home.
 */
package com.solletix.taobaocang.start;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.activity.GuideAcivity;
import com.solletix.taobaocang.activity.HomeActivity;
import com.solletix.taobaocang.activity.LoginAcivity;
import com.solletix.taobaocang.activity.SplashActivity;
import com.solletix.taobaocang.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's start: splash, guide on a first launch, the splash advert later, then login or home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Builds the same ACTION_MAIN and CATEGORY_LAUNCHER intent a home screen sends, so
     * SplashActivity starts as it would from the launcher.
     */
    private static Activity launch() {
        // The result is discarded; the call is made so whatever Host.server() sets up is in place
        // before the splash screen runs.
        Host.server();
        return Host.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(Host.app(), SplashActivity.class));
    }

    /** A first launch fetches the newer region file, shows the four guide pages and goes on to login from the last. */
    @Test
    public void firstLaunchGuidesToLogin() {
        Activity splash = launch();
        GuideAcivity guide = Host.next(GuideAcivity.class, 5000);
        assertTrue(splash.isFinishing());
        // Polls up to 5000 ms for a non-empty "address_file_id", then checks that it names
        // region_v1.json in the app's files directory and that the file has content.
        Host.until(() -> !"".equals(SPUtils.get(Host.app(), "address_file_id", "")), 5000);
        File region = new File(Host.app().getFilesDir(), "region_v1.json");
        assertEquals(region.getAbsolutePath(), SPUtils.get(Host.app(), "address_file_id", ""));
        assertTrue(region.length() > 0);

        ViewPager pages = guide.findViewById(R.id.vp_guide);
        View enter = guide.findViewById(R.id.tv_tomain);
        assertEquals(4, pages.getAdapter().getCount());
        // The enter button is hidden on pages 0 to 2 and shown only on page 3; stepping back to 2
        // checks that it hides again.
        assertFalse(enter.isShown());
        pages.setCurrentItem(3);
        assertTrue(enter.isShown());
        pages.setCurrentItem(2);
        assertFalse(enter.isShown());
        pages.setCurrentItem(3);
        Steps.tap(enter);
        Host.next(LoginAcivity.class, 3000);
        assertTrue(guide.isFinishing());
        // The default of true makes this fail if the key was never written; it passes only if
        // leaving the guide stored false.
        assertEquals(false, SPUtils.get(Host.app(), "join_first2", true));
    }

    /** Later launches show the position-6 advert with its countdown; it leaves to login, and a tap on it (signed in) counts the click and goes home. */
    @Test
    public void laterLaunchShowsAdvertThenLoginOrHome() {
        // Marks the guide as seen, so the splash takes the advert path.
        SPUtils.put(Host.app(), "join_first2", false);
        Activity splash = launch();
        TextView skip = splash.findViewById(R.id.tv_jump_over);
        // While the countdown runs, the skip label's text begins with "跳过"; with nobody signed in,
        // the advert then gives way to login.
        Host.until(() -> skip.isShown() && skip.getText().toString().startsWith("跳过"), 5000);
        Host.next(LoginAcivity.class, 5000);

        Host.signIn();
        // Empties Robolectric's queue of started activities, so the login screen started by the
        // first launch is not the one found next.
        shadowOf(Host.app()).clearNextStartedActivities();
        splash = launch();
        Host.until(((TextView) splash.findViewById(R.id.tv_jump_over))::isShown, 5000);
        splash.findViewById(R.id.iv_advertising).performClick();
        Host.next(HomeActivity.class, 3000);
        // Polls the server's advert row 6001 until its clickCount is exactly 1.
        Host.until(() -> Host.server().state.find("adverts", "id", "6001").get("clickCount").getAsInt() == 1, 3000);
    }
}
