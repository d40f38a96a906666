/*
 * Drives the card bag screen against Host.server() state. monthCards gives the month-card record
 * two cards and returns the server's own object, so each test can read the count after the app
 * acts. open() starts the screen from home and waits until that count is shown. Membership fields
 * are set on the server user before Host.signIn is called.
 */
package com.solletix.taobaocang.vip;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.activity.CardBagActivity;
import com.solletix.taobaocang.activity.InviteRecordActivity;
import com.solletix.taobaocang.utils.ToActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** My membership cards: using one, the lifelong rule, and the gifting record. */
@RunWith(RobolectricTestRunner.class)
public class CardBagTest {

    private static JsonObject monthCards() {
        JsonObject c = Host.server().state.find("cards", "cardId", "8001");
        c.addProperty("cardAmount", 2);
        return c;
    }

    private static Activity open() {
        Ui.home();
        ToActivity.INSTANCE.toMyCard(false);
        Activity a = Host.next(CardBagActivity.class, 5000);
        Ui.await(a, "2张");
        return a;
    }

    /** A month-card member uses a month card: the server counts one card less and 30 more days. */
    @Test
    public void usingCardExtendsMembership() {
        JsonObject cards = monthCards();
        // The end is one day from now. Using a month card must move it by exactly 30 × 86,400,000
        // ms.
        long end = System.currentTimeMillis() + 86400000L;
        Ui.user().addProperty("cardType", "1");
        Ui.user().addProperty("endTime", end);
        try {
            Host.signIn();
            Activity a = open();
            // This user holds no black card, so that use button only toasts.
            a.findViewById(R.id.tv_use2).performClick();
            Ui.toast("您没有可用的黑卡");
            a.findViewById(R.id.tv_use1).performClick();
            Ui.confirm();
            Ui.toast("使用成功");
            // One card is spent, so 2 becomes 1.
            assertEquals(1, cards.get("cardAmount").getAsInt());
            assertEquals(end + 30 * 86400000L, Ui.user().get("endTime").getAsLong());
            Ui.await(a, "1张");
        } finally {
            // Puts the user back to lifelong with no end time even when an assertion fails. This
            // keeps the changed membership from reaching whatever reads this user next.
            Ui.user().addProperty("cardType", "3");
            Ui.user().addProperty("endTime", 0);
        }
    }

    /** A lifelong member sees the cards but may not use them. */
    @Test
    public void lifelongMemberCannotUseCards() {
        monthCards();
        Ui.user().addProperty("cardType", "3");
        Host.signIn();
        Activity a = open();
        assertEquals(View.GONE, a.findViewById(R.id.tv_use1).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_use4).getVisibility());
    }

    /** The gifting record lists a card given as a link; cancelling it gives the card back. */
    @Test
    public void cancelledGiftReturnsCard() {
        JsonObject cards = monthCards();
        Host.server().state.table("cardRecords").add(new JsonParser().parse("{\"recordId\":\"77\",\"userId\":\"1001\",\"cardType\":\"1\","
                + "\"createTime\":1700000000000,\"remark\":\"赠送月卡77\",\"shareCardUrl\":\"http://web.shop.example/card/receive?recordId=77\","
                + "\"statusName\":\"未领取\",\"usedUserPhone\":\"\"}"));
        Host.signIn();
        open().findViewById(R.id.tv_right).performClick();
        Activity record = Host.next(InviteRecordActivity.class, 5000);
        Ui.row(Ui.await(record, "赠送月卡77")).findViewById(R.id.tv_cancel_send).performClick();
        // The row is looked up again on every poll, because the list may rebind after the cancel.
        // The wait ends once the row no longer shows a cancel button.
        Host.until(() -> !Ui.row(Ui.await(record, "赠送月卡77")).findViewById(R.id.tv_cancel_send).isShown(), 10000);
        // Cancelling returns the gifted card, so 2 becomes 3.
        assertEquals(3, cards.get("cardAmount").getAsInt());
        assertEquals("已取消", Host.server().state.find("cardRecords", "recordId", "77").get("statusName").getAsString());
    }
}
