/*
 * Walks the app the way a device would. It starts the server, then launches the first screen
 * either from the launcher or from a deep link in the start.uri system property. It follows each
 * activity the app starts in turn, saving a screenshot and printing the texts of each. A second
 * launcher start follows and shares the counter, so the file numbers keep rising across both runs.
 */
package com.solletix.taobaocang;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.solletix.taobaocang.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: runs the app under Robolectric as a launcher would. It starts the shop-server
 * stand-in, launches SplashActivity (or opens the deep link given as -Dstart.uri), lets the app go
 * where it goes, and for each screen that shows prints the activity and its visible texts and saves
 * a PNG under target/screens/. When the app stops moving it is launched once more from the launcher,
 * as a returning user would. Not part of the test suite: README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Running count of screens saved; it prefixes each PNG name, so "03-..." is the third screen
     * seen.
     */
    private int shown;

    @Test
    public void start() throws Exception {
        Host.server();
        String uri = System.getProperty("start.uri", "");
        follow(Host.launch(uri.isEmpty() ? launcher() : new Intent(Intent.ACTION_VIEW, Uri.parse(uri))));
        follow(Host.launch(launcher()));
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(Host.app(), SplashActivity.class);
    }

    private void follow(Activity activity) throws Exception {
        // Stops when no activity starts within five seconds, or after ten screens per run, so a
        // cycle of redirects cannot run forever.
        for (int i = 0; activity != null && i < 10; i++) {
            // Gives each screen 1.5 s of looper time to load before it is captured.
            Host.run(1500);
            show(activity);
            activity = Host.next(5000);
        }
    }

    private void show(Activity activity) throws Exception {
        File png = new File("target/screens", String.format("%02d-%s.png", ++shown, activity.getClass().getSimpleName()));
        Host.screenshot(activity, png);
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : "") + "  -> " + png);
        for (String text : Host.texts(activity)) System.out.println("   " + text.replace('\n', ' '));
    }
}
