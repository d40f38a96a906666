/*
 * Robolectric test helpers that read and drive RecyclerView lists backed by BaseQuickAdapter, and
 * find views by their text. ids waits for data and then reads each item's product id. tap turns a
 * data position into an adapter position, scrolls there, waits for the row to be bound and clicks
 * it. tapText searches a view tree depth-first for a shown TextView whose text matches exactly.
 */
package com.solletix.taobaocang.browse;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.bean.Products;

import java.util.ArrayList;
import java.util.List;

/** Reads and taps the goods lists of the browse screens. */
final class Lists {
    private Lists() {
    }

    /** The product ids the list holds, once it holds at least one. */
    static List<String> ids(RecyclerView rv) {
        // The wait ends once the adapter is set and holds at least one item. Every item is then
        // cast to Products, so the list must hold only Products.
        Host.until(() -> rv.getAdapter() != null && ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() > 0, 8000);
        // A short extra run after the first item appears. The read below takes whatever the
        // adapter holds at that moment.
        Host.run(300);
        List<String> out = new ArrayList<>();
        for (Object p : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) out.add(((Products) p).getProductId());
        return out;
    }

    static RecyclerView rv(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Taps the shown text view with this text under the root (or its box, where that takes the tap). */
    static boolean tapText(View root, String text) {
        // A hidden view ends the search for its whole subtree, so text on a layer that is not
        // shown never matches.
        if (!root.isShown()) return false;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return root.performClick() || ((View) root.getParent()).performClick();
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (tapText(((ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }

    /** Taps the row at this data position (after any header), as a finger would. */
    static void tap(RecyclerView rv, int position) {
        // Header rows come before the data in the adapter. For example, with one header, data
        // position 1 becomes adapter position 2.
        int at = position + ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getHeaderLayoutCount();
        rv.scrollToPosition(at);
        // The wait holds until a holder exists at that position and reports it as its own. The row
        // read just after depends on it being there.
        Host.until(() -> rv.findViewHolderForAdapterPosition(at) != null && rv.findViewHolderForAdapterPosition(at).getAdapterPosition() == at, 3000);
        View row = rv.findViewHolderForAdapterPosition(at).itemView;
        row.performClick();
        Host.run(100);
    }
}
