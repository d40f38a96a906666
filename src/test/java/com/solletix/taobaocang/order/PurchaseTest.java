/*
 * Tests checkout. A purchase screen is given orderDetail, the stock and item ids as JSON, and
 * data, a PurchaseItemBean of counts and prices, then waits until the default address and the
 * totals have loaded. The first test adds a second address, picks it from the address list, and
 * hands the list's result back by hand. It then checks that the created order on the server holds
 * the same total and receiver as the cashier shows. The second test marks the default address as
 * type 1, expects a refusal before any order exists, and restores the type in finally. The static
 * text helper is shared by the other order tests.
 */
package com.solletix.taobaocang.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.activity.AddressListActivity;
import com.solletix.taobaocang.activity.PayActivity;
import com.solletix.taobaocang.activity.PurchaseActivity;
import com.solletix.taobaocang.bean.PurchaseItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /** Checkout of two goods as the bag hands them over: fees priced, an address chosen, the order created, on to the cashier. */
    @Test
    public void confirmOrderCreatesItAndGoesToPay() {
        Host.signIn();
        // A non-default copy of 801 gives the address list a second row to choose.
        JsonObject second = Host.server().state.find("addresses", "id", "801").deepCopy();
        second.addProperty("id", 802);
        second.addProperty("receiverName", "李四");
        second.addProperty("isDefault", 0);
        Host.server().state.table("addresses").add(second);

        PurchaseItemBean data = new Gson().fromJson("{\"data\":[{\"productName\":\"真丝印花衬衫\",\"count\":1,\"sellPrice\":\"3500\",\"chartId\":\"\"},"
                + "{\"productName\":\"尼龙连衣裙\",\"count\":1,\"sellPrice\":\"5900\",\"chartId\":\"\"}]}", PurchaseItemBean.class);
        Intent intent = new Intent(Host.app(), PurchaseActivity.class)
                .putExtra("orderDetail", "[{\"num\":1,\"productStockId\":40004,\"id\":3002},{\"num\":1,\"productStockId\":40006,\"id\":3003}]")
                .putExtra("data", data).putExtra("isBurialPoint", true);
        Activity buy = Host.launch(intent);
        // The wait ends only when both the default address and the grand total have arrived.
        Host.until(() -> text(buy, R.id.address_name).equals("王小姐") && text(buy, R.id.tv_total_money2).equals("¥9540.00"), 5000);
        // goods 3500 + 5900, delivery 20, tax 120; two pieces → the split-package hint
        assertEquals("¥9400.00", text(buy, R.id.tv_total_goods_money));
        assertEquals("¥20.00", text(buy, R.id.tv_total_delivery_fee));
        assertEquals("税费", text(buy, R.id.tv_tex_name));
        assertEquals("¥120.00", text(buy, R.id.tv_tax));
        // The count is the number of pieces, here 1 + 1.
        assertEquals("订单汇总(2 件)", text(buy, R.id.tv_order_count));
        assertEquals(View.VISIBLE, buy.findViewById(R.id.ll_more_hint).getVisibility());

        // choose the other address in the address book
        buy.findViewById(R.id.rl_address).performClick();
        Activity list = Host.next(AddressListActivity.class, 3000);
        // Clicking a row in the list opened for a choice returns it and closes the list.
        Ui.row(list, R.id.rv_list, "李四").performClick();
        assertTrue(list.isFinishing());
        // Robolectric does not deliver the result by itself. The test passes the list's result
        // code and intent to buy, together with the request buy had started.
        Intent result = shadowOf(list).getResultIntent();
        shadowOf(buy).receiveResult(shadowOf(buy).getNextStartedActivityForResult().intent, shadowOf(list).getResultCode(), result);
        assertEquals("李四", text(buy, R.id.address_name));

        buy.findViewById(R.id.purchase).performClick();
        PayActivity pay = Host.next(PayActivity.class, 5000);
        assertEquals("¥9540.00", text(pay, R.id.all_money));
        JsonObject order = null;
        // The created order is the row whose orderId matches the id the cashier was opened with.
        for (JsonElement e : Host.server().state.table("orders"))
            if (e.getAsJsonObject().get("orderId").getAsString().equals(pay.getIntent().getStringExtra("pay_order_id"))) order = e.getAsJsonObject();
        assertEquals("9540.00", order.get("totalFee").getAsString());
        assertEquals("李四", order.get("receiverName").getAsString());
        assertEquals(0, order.get("status").getAsInt());
        // The purchase screen closes once the order is created and the cashier opens.
        assertTrue(buy.isFinishing());
    }

    /** An address for goods from abroad (type 1) without an ID number stops the order before any request. */
    @Test
    public void addressWithoutIdNumberIsRefused() {
        Host.signIn();
        // find returns the live row, so this change is seen by the server at once.
        JsonObject address = Host.server().state.find("addresses", "id", "801");
        address.addProperty("type", 1);
        try {
            Intent intent = new Intent(Host.app(), PurchaseActivity.class)
                    .putExtra("orderDetail", "[{\"num\":1,\"productStockId\":40001,\"id\":3001}]")
                    .putExtra("data", new Gson().fromJson("{\"data\":[{\"count\":1,\"sellPrice\":\"1880\"}]}", PurchaseItemBean.class));
            Activity buy = Host.launch(intent);
            Host.until(() -> text(buy, R.id.tv_total_money2).equals("¥1880.00"), 5000);
            int orders = Host.server().state.table("orders").size();
            buy.findViewById(R.id.purchase).performClick();
            Host.run(300);
            assertEquals("请完善收货地址中的身份证号信息", ShadowToast.getTextOfLatestToast());
            assertEquals(orders, Host.server().state.table("orders").size());
        } finally {
            // Restoring type 0 in finally leaves the shared seeded address as it was, even when an
            // assertion fails.
            address.addProperty("type", 0);
        }
    }

    /**
     * Reads a TextView's current text by id; other order tests import it statically.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
