/*
 * Static helpers shared by the store and wallet tests. Unlike the start tests' helper, tap clicks
 * first and then runs 700 ms. dialog and toast return whatever Robolectric recorded as shown last.
 * The RecyclerView row helper measures and lays out a list at 720 px wide, so rows have view
 * holders to tap or read. The other overloads read the test server's state: rows by field value,
 * and the code sent to 13800000001.
 */
package com.solletix.taobaocang.store;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solletix.taobaocang.Host;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Taps and looks as a user of the store and wallet screens would. */
final class Ui {
    private Ui() {
    }

    static <T extends View> T v(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Taps a view and lets the app answer (past the app's 600 ms repeat-click guard). */
    static void tap(View view) {
        view.performClick();
        // The wait follows the click, so two taps in a row are 700 ms apart, beyond the 600 ms
        // guard.
        Host.run(700);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static Dialog dialog() {
        // Returns the most recent dialog, even one already dismissed, if no newer one was shown.
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a view of the dialog shown last. */
    static void tapInDialog(int id) {
        tap(dialog().findViewById(id));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The row view at a position of a list, laid out as on screen. */
    static View row(Activity a, int listId, int position) {
        return row(a.<RecyclerView>findViewById(listId), position);
    }

    static View row(RecyclerView rv, int position) {
        // A RecyclerView that was never laid out has no view holders; measuring it at 720 px wide
        // and up to 4000 px high, then laying it out, binds the rows that fit. A position beyond
        // that height has no holder, and the call fails.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 720, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the last row of a screen's list once it has loaded. */
    static void tapLastRow(Activity a) {
        Host.run(1500);
        RecyclerView rv = a.findViewById(com.solletix.taobaocang.R.id.rv_list);
        // Uses the adapter's data size, so on an empty list the index is -1 and there is no holder
        // to tap.
        tap(row(rv, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() - 1));
    }

    static JsonObject row(String table, String field, String value) {
        // Callers treat a null result as no such row.
        return Host.server().state.find(table, field, value);
    }

    static String code() {
        // Null until a code has been issued for 13800000001 since the codes were last cleared.
        return Host.server().state.codes.get("13800000001");
    }
}
