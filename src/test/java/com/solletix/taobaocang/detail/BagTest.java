/*
 * Robolectric tests of the bag tab in HomeActivity. openBag rewrites the server's charts table for
 * user 1001 to hold exactly the given product and stock pairs. It then opens HomeActivity at tab 2
 * and keeps the BagFragment's view in the field bag. list, row and text all read through that
 * field, so openBag must run first in every test. chart looks rows up by the chartId that openBag
 * builds, and click pauses after each tap so replies can arrive before the next check.
 */
package com.solletix.taobaocang.detail;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.activity.GoodsDetailActivity;
import com.solletix.taobaocang.activity.HomeActivity;
import com.solletix.taobaocang.activity.PurchaseActivity;
import com.solletix.taobaocang.fragment.BagFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bag in HomeActivity's tab 2 (BagFragment over BagListAdapter). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp") // every row on screen
public class BagTest {
    /**
     * This field is set by openBag and stays null until then.
     */
    private View bag;

    /** The signed-in user's bag holds these "productId,productStockId" rows, each once. */
    private View openBag(String... rows) {
        Host.signIn();
        JsonArray charts = Host.server().state.table("charts");
        // The loop runs backwards so that removing index i does not shift the next row to be
        // checked.
        for (int i = charts.size() - 1; i >= 0; i--)
            if (charts.get(i).getAsJsonObject().get("userId").getAsInt() == 1001) charts.remove(i);
        for (String r : rows) {
            JsonObject c = new JsonObject();
            // The chartId is "t3" followed by the stock id. For example, "3007,40016" becomes
            // "t340016", which is the id chart() looks up.
            c.addProperty("chartId", "t3" + r.split(",")[1]);
            c.addProperty("userId", 1001);
            c.addProperty("productId", Integer.parseInt(r.split(",")[0]));
            c.addProperty("productStockId", Integer.parseInt(r.split(",")[1]));
            c.addProperty("num", 1);
            charts.add(c);
        }
        FragmentActivity home = (FragmentActivity) Host.launch(new Intent(Host.app(), HomeActivity.class).putExtra("EXTRA_INT", 2));
        // bag keeps the view of the last BagFragment found.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof BagFragment) bag = f.getView();
        // The tall screen qualifier keeps every row laid out, so the child count reaches the row
        // count and child index i is row i.
        Host.until(() -> list().getChildCount() == rows.length, 5000);
        return bag;
    }

    private RecyclerView list() {
        return bag.findViewById(R.id.rv_list);
    }

    private View row(int i, int id) {
        return list().getChildAt(i).findViewById(id);
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void click(View v) {
        v.performClick();
        Host.run(700);
    }

    private static JsonObject chart(String id) {
        return Host.server().state.find("charts", "chartId", id);
    }

    /** View, change the count, select, check out to PurchaseActivity, delete a row; item click opens the product. */
    @Test
    public void editAndCheckOutBag() {
        openBag("3007,40016", "3008,40017");
        assertEquals("马鞍手提包", text(list().getChildAt(0), R.id.product_name));
        // The total stays zero until a row is selected.
        assertEquals("¥0", text(bag, R.id.tv_total));
        click(row(0, R.id.select));
        assertEquals("¥2450", text(bag, R.id.tv_total)); // a black-card user pays the member price
        click(row(0, R.id.increase));
        assertEquals("2", text(list().getChildAt(0), R.id.num));
        // Two of the member-priced item: 2 × 2450 = 4900.
        assertEquals("¥4900", text(bag, R.id.tv_total));
        // The server's chart row catches up with the count shown on screen.
        Host.until(() -> chart("t340016").get("num").getAsInt() == 2, 5000);

        click(bag.findViewById(R.id.tv_pay));
        Intent buy = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), buy.getComponent().getClassName());
        // orderDetail lists only the selected row, with its current count.
        assertEquals("[{\"num\":2,\"productStockId\":40016,\"id\":\"3007\"}]", buy.getStringExtra("orderDetail"));

        click(row(1, R.id.btnDelete));
        Host.until(() -> list().getChildCount() == 1, 5000);
        // Deleting the second row removes chart t340017 from the server.
        assertEquals(null, chart("t340017"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        click(row(0, R.id.bag_llayout));
        Intent detail = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3007", detail.getStringExtra("productId"));
    }

    /** Sold-out rows: marked, left out of select-all totals and checkout; deletable in manage mode, which asks first. */
    @Test
    public void soldOutRowsAndManageMode() {
        openBag("3001,40003", "3008,40017");
        // Row 0 is the sold-out stock 40003. Its increase button is hidden.
        assertTrue(row(0, R.id.tv_sell_out).isShown());
        assertFalse(row(0, R.id.increase).isShown());
        assertFalse(row(1, R.id.tv_sell_out).isShown());
        click(row(1, R.id.reduce)); // never below 1
        assertEquals("1", text(list().getChildAt(1), R.id.num));

        click(bag.findViewById(R.id.tv_pay));
        // Paying with nothing selected only shows a toast.
        assertEquals("请至少选择一件商品", ShadowToast.getTextOfLatestToast());
        click(bag.findViewById(R.id.iv_select));
        // Select-all counts only the available 3008 row, at ¥920, and checkout sends only that
        // row.
        assertEquals("¥920", text(bag, R.id.tv_total));
        click(bag.findViewById(R.id.tv_pay));
        assertEquals("[{\"num\":1,\"productStockId\":40017,\"id\":\"3008\"}]",
                shadowOf(Host.app()).getNextStartedActivity().getStringExtra("orderDetail"));

        // tv_right switches to manage mode, where the pay button reads 删除 and deletes the selected
        // rows.
        click(bag.findViewById(R.id.tv_right));
        assertEquals("删除", text(bag, R.id.tv_pay));
        click(bag.findViewById(R.id.tv_pay));
        assertEquals("请至少选择一件商品", ShadowToast.getTextOfLatestToast());
        click(row(0, R.id.select));
        click(bag.findViewById(R.id.tv_pay));
        // Manage-mode delete asks first. tv_sure in the confirm dialog carries the deletion
        // through.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        Host.until(() -> chart("t340003") == null, 5000);
        // The unselected row remains.
        assertTrue(chart("t340017") != null);
    }
}
