/*
 * Tests the membership card purchase screen, opened with the JSON the H5 page passes in
 * "bun_bean". After the prices load, the test checks the per-card and per-day prices for both card
 * types and the gift list. It then buys and checks that an unpaid card order reached the server.
 * The screen stays open afterwards and starts nothing else.
 */
package com.solletix.taobaocang.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.activity.PayCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.solletix.taobaocang.order.PurchaseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PayCardTest {

    /** The month card chosen by the H5 page: prices per card and per day, its gifts; paying makes an unpaid card order and the screen stays. */
    @Test
    public void buyMonthCardCreatesUnpaidOrder() {
        Host.signIn();
        // chooseCardType is "3", a value the screen does not treat as the year card.
        Activity card = Host.launch(new Intent(Host.app(), PayCardActivity.class).putExtra("bun_bean", "{\"chooseCardType\":\"3\"}"));
        Host.until(() -> text(card, R.id.tv_month_card_price).equals("¥39"), 5000);
        // Per-day price is card price over its days: 39 / 30 = 1.30 and 365 / 365 = 1.00.
        assertEquals("¥1.30/天", text(card, R.id.tv_month_day_money));
        assertEquals("¥365", text(card, R.id.tv_year_card_price));
        assertEquals("¥1.00/天", text(card, R.id.tv_year_day_money));
        Host.until(() -> card.findViewById(R.id.ll_activity).isShown(), 5000); // the month card's gifts
        assertEquals(1, ((RecyclerView) card.findViewById(R.id.rv_img)).getAdapter().getItemCount());

        card.findViewById(R.id.purchase).performClick();
        Host.until(() -> Host.server().state.table("cardOrders").size() > 0, 5000);
        JsonObject order = null;
        // The loop keeps the last element, the card order created most recently.
        for (JsonElement e : Host.server().state.table("cardOrders")) order = e.getAsJsonObject();
        assertEquals("1", order.get("cardType").getAsString()); // any type but 2 falls back to the month card
        assertEquals("39", order.get("totalFee").getAsString());
        // payStatus 0 means the order was created but not paid.
        assertEquals(0, order.get("payStatus").getAsInt());
        Host.run(1000);
        assertFalse(card.isFinishing());
        // Host.next(200) returns null when no activity is started within 200 ms.
        assertNull(Host.next(200));
    }
}
