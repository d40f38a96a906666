/*
 * Follows a lading voucher through the app. It goes from the count screen to the voucher-type
 * list, then to the goods detail with its size chart and size choice, then through purchase to the
 * success screen. Finally it checks on the server that the voucher was spent and that a free order
 * for the chosen size exists.
 */
package com.solletix.taobaocang.vip;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.activity.LadingBillCountActivity;
import com.solletix.taobaocang.activity.LadingBillDetailsActivity;
import com.solletix.taobaocang.activity.LadingBillListActivity;
import com.solletix.taobaocang.activity.LadingBillPurchaseActivity;
import com.solletix.taobaocang.activity.LadingBillSuccessActivity;
import com.solletix.taobaocang.dialog.SizeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A lading voucher, by type, to its goods, a size chosen, to a claimed order. */
@RunWith(RobolectricTestRunner.class)
public class LadingBillTest {

    @Test
    public void voucherIsClaimedForGoods() {
        JsonObject voucher = Host.server().state.find("giftVouchers", "mertCouponCodeId", "GV1001");
        // One voucher makes the count screen show x1, and claiming must bring it to 0.
        voucher.addProperty("cardAmount", 1);
        Host.signIn();
        Activity count = Host.launch(new Intent(Host.app(), LadingBillCountActivity.class));
        Ui.await(count, "x1");
        count.findViewById(R.id.clHonorable).performClick();
        Activity list = Host.next(LadingBillListActivity.class, 5000);
        Ui.await(list, "尊贵提货券");
        Ui.row(Ui.await(list, "儿童小熊T恤")).performClick();
        Activity details = Host.next(LadingBillDetailsActivity.class, 5000);
        Ui.await(details, "儿童小熊T恤");
        details.findViewById(R.id.ll_watch_size_chart).performClick(); // the size chart shows
        // The wait needs the latest dialog to be a SizeDialog that is showing, so an earlier
        // dialog can't end it.
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof SizeDialog && ShadowDialog.getLatestDialog().isShowing(), 5000);
        ShadowDialog.getLatestDialog().dismiss();
        ((View) Ui.await(details, "6Y").getParent()).performClick(); // one of its sizes in stock
        details.findViewById(R.id.tv_pay).performClick();
        Activity purchase = Host.next(LadingBillPurchaseActivity.class, 5000);
        Ui.await(purchase, "王小姐");
        purchase.findViewById(R.id.tvSubmit).performClick();
        Ui.confirm();
        Host.next(LadingBillSuccessActivity.class, 10000);
        assertEquals(0, voucher.get("cardAmount").getAsInt());
        boolean ordered = false;
        // Every order is scanned, and the flag stays true once any order has size 6Y with a total
        // of 0.00, meaning the claim charged nothing.
        for (JsonElement o : Host.server().state.table("orders"))
            ordered |= o.toString().contains("\"productSize\":\"6Y\"") && "0.00".equals(o.getAsJsonObject().get("totalFee").getAsString());
        assertTrue(ordered);
    }
}
