/*
 * Lets Robolectric act as the device for the tests. server starts the shared server once and
 * routes this JVM's traffic through it, and signIn gives the app a session the server accepts. run
 * and until advance the paused main looper in real time so replies from background threads get
 * delivered. launch and next turn the intents the app fires into resumed activities, and texts and
 * screenshot read what a screen shows.
 */
package com.solletix.taobaocang;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solletix.taobaocang.bean.UserInfoBean;
import com.solletix.taobaocang.manager.UserMannager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: the shop-server stand-in with this JVM pointed at it, the main
 * looper driven in step with real time (network replies arrive on RxJava's io threads), and the
 * activities the app starts brought up as the system would.
 */
public final class Host {
    /**
     * Shared by every test in the JVM and created lazily under the class lock.
     */
    private static ShopServer server;

    private Host() {
    }

    /** The server stand-in of this sandbox, started once; the JVM's proxy points at it. */
    public static synchronized ShopServer server() {
        try {
            if (server == null) server = ShopServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.useAsProxy();
        return server;
    }

    /** Signs the seeded user in: a token the server knows, stored as the app stores it after login. */
    public static void signIn() {
        // Needs the server's state to hold a user with this phone; the same JSON object both gets
        // the token and fills the app's user bean.
        JsonObject user = server().state.find("users", "phone", "13800000001");
        server().state.issueToken(user);
        UserMannager.INSTANCE.setUser(new Gson().fromJson(user, UserInfoBean.class));
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper for about this long, its clock kept in step with real time. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // Each step moves the looper clock 20 ms and then sleeps 20 ms, so posted delays and
            // real background work advance together. The loop runs at least once, even for 0.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds, failing after the timeout. */
    public static void until(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        // An already-true condition returns at once without running the looper; otherwise it is
        // checked again after each 20 ms step.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            run(20);
        }
    }

    /** Creates, starts and resumes an activity for the intent, as the system would. */
    public static Activity launch(Intent intent) {
        ComponentName component = intent.getComponent();
        // Implicit intents such as a deep link are resolved through the package manager and given
        // the matched component; one that matches nothing yields null.
        if (component == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
            if (info == null) return null;
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent.setComponent(component);
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
            // setup() creates, starts, resumes and shows the activity, so the returned activity is
            // already on screen.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity the app started within the time given, brought up; null if none. */
    public static Activity next(long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        do {
            // Takes started intents off the app's queue in order; one that resolves to no activity
            // is dropped and the wait continues.
            Intent intent = shadowOf(app()).getNextStartedActivity();
            if (intent != null) {
                Activity a = launch(intent);
                if (a != null) return a;
            }
            run(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** The next activity started, which must be of this class. */
    public static <T extends Activity> T next(Class<T> expected, long timeoutMillis) {
        Activity a = next(timeoutMillis);
        // A timeout gives null, which fails here as "but got null".
        if (!expected.isInstance(a)) throw new AssertionError("expected " + expected.getSimpleName() + " but got " + a);
        return expected.cast(a);
    }

    /** The texts of the shown text views, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Texts are trimmed and blank ones dropped, so callers must compare against trimmed
            // strings.
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Draws the activity's window at 720x1280 into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // The window is measured and laid out at a fixed 720x1280 before drawing, so every PNG has
        // the same size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates the output folders on first use.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set for the caller instead of swallowing it.
            Thread.currentThread().interrupt();
        }
    }
}
