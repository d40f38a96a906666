/*
 * Helpers used by all order tests. The row overloads wait up to 5000 ms, through Host.until, for a
 * list row to be laid out. They then return a view inside the row by position, or the row showing
 * a given text. Both text lookups use the same depth-first search for a TextView with exactly that
 * text. next skips started activities of other classes, confirm presses tv_sure on the latest
 * dialog, and order adds a copy of seeded order 7001 to the server under a new id.
 */
package com.solletix.taobaocang.order;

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

/** What the order tests share: rows of a list, the confirm dialog, and orders set up in the server's state. */
final class Ui {
    private Ui() {
    }

    /** The view with this id in the list row at this position, once the row is laid out. */
    static View row(Activity a, int listId, int position, int id) {
        return row(a.getWindow().getDecorView(), listId, position, id);
    }

    /**
     * The holder is looked up again after the wait because the lambda's result is not kept.
     */
    static View row(View root, int listId, int position, int id) {
        RecyclerView rv = root.findViewById(listId);
        Host.until(() -> rv.findViewHolderForAdapterPosition(position) != null, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The list row showing this text, once laid out. */
    static View row(Activity a, int listId, String text) {
        return row(a.getWindow().getDecorView(), listId, text);
    }

    static View row(View root, int listId, String text) {
        RecyclerView rv = root.findViewById(listId);
        // A one-element array lets the lambda store the match, since a local variable cannot be
        // assigned inside it.
        View[] found = new View[1];
        Host.until(() -> {
            for (int i = 0; i < rv.getChildCount(); i++)
                if (find(rv.getChildAt(i), text) != null) found[0] = rv.getChildAt(i);
            return found[0] != null;
        }, 5000);
        return found[0];
    }

    /** The button with this text in the activity. */
    static View button(View root, String text) {
        return find(root, text);
    }

    /** The next activity the app starts that is of this class, passing over others started before it. */
    static <T extends Activity> T next(Class<T> cls) {
        // Up to five started activities are taken in turn, each waited for up to 3000 ms, and any
        // of another class is dropped.
        for (int i = 0; i < 5; i++) {
            Activity a = Host.next(3000);
            // A null from Host.next fails isInstance and counts as one of the five tries.
            if (cls.isInstance(a)) return cls.cast(a);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Depth-first over the view tree, returning the first TextView, including subclasses such as
     * Button, whose whole text equals the argument, or null.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** Presses the right-hand button of the dialog now showing. */
    static void confirm() {
        // Uses the most recently created dialog, so it must be the confirm dialog just opened.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_sure).performClick();
    }

    /** A copy of seeded order 7001 under new ids with the given status; returns its orderDetailId. */
    static String order(int status) {
        JsonObject o = Host.server().state.find("orders", "orderId", "7001").deepCopy();
        // One fresh id becomes orderId, orderDetailId and orderCode, so for 9001 the code is
        // "TC9001".
        int id = Host.server().state.newId();
        o.addProperty("orderId", id);
        o.addProperty("orderDetailId", id);
        o.addProperty("orderCode", "TC" + id);
        o.addProperty("status", status);
        // The copy gets the current time in milliseconds as its createTime.
        o.addProperty("createTime", System.currentTimeMillis());
        if (status == 0) o.addProperty("payStatus", 1);
        Host.server().state.table("orders").add(o);
        return String.valueOf(id);
    }
}
