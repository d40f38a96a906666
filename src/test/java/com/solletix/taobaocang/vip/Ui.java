/*
 * Helpers for this package's tests, which find things by visible text. text walks the view tree,
 * await polls for a match, and row climbs up to the list item. toast, confirm and user cover the
 * latest toast, the shown dialog's confirm button and the server's stored test user.
 */
package com.solletix.taobaocang.vip;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Finding what a user sees and taps on the screens of this area. */
final class Ui {
    private Ui() {
    }

    /** The shown text view whose text is this, or null. */
    static TextView text(View v, String text) {
        // A hidden view ends the search for its whole subtree, so text under a gone or invisible
        // parent is never matched.
        if (!v.isShown()) return null;
        // Text is compared after trimming, and the first match in child order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = text(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /**
     * Waits up to ten seconds for the text to appear in the activity's window, then searches once
     * more to return the view.
     */
    static TextView await(Activity a, String text) {
        Host.until(() -> text(a.getWindow().getDecorView(), text) != null, 10000);
        return text(a.getWindow().getDecorView(), text);
    }

    /** The list row holding this view. */
    static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // Returns the RecyclerView's direct child, reached by climbing parents, so v must sit
        // inside a RecyclerView.
        return v;
    }

    static void toast(String text) {
        Host.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** Confirms the dialog now shown (HintDialog's right button). */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_sure).performClick();
    }

    /** Brings up the home screen, from which the app's navigation starts the next screen. */
    static Activity home() {
        return Host.launch(new android.content.Intent(Host.app(), com.solletix.taobaocang.activity.HomeActivity.class));
    }

    static JsonObject user() {
        // This is the object the server answers from, so edits to it change what the app receives.
        return Host.server().state.find("users", "phone", "13800000001");
    }
}
