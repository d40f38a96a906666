/*
 * Walks one gift order end to end under Robolectric after signing in through Host: the profile tab
 * of home, the gift list, the gift detail, the pay screen, then the result web page. It counts the
 * server's orders table before starting and, after purchase, waits for exactly one more row, which
 * must name the gift.
 */
package com.solletix.taobaocang.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.activity.GifDetialActivity;
import com.solletix.taobaocang.activity.GifListActivity;
import com.solletix.taobaocang.activity.HomeActivity;
import com.solletix.taobaocang.activity.PayGifActivity;
import com.solletix.taobaocang.activity.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** From 我的, gift catalogue, gift detail (its price answered), gift order (no size picked) placed on the server, then its result page. */
@RunWith(RobolectricTestRunner.class)
public class GiftOrderTest {

    @Test
    public void giftIsOrdered() {
        Host.signIn();
        // The count taken before ordering places the new order at that index; for example, with 5
        // rows before, the new order is row 5 of 6.
        int orders = Host.server().state.table("orders").size();
        Activity home = Host.launch(new Intent(Host.app(), HomeActivity.class).putExtra("EXTRA_INT", 3)); // 我的
        // Lets the profile page finish loading before its gift entry is clicked.
        Host.run(300);
        home.findViewById(R.id.tv_gift).performClick();
        Activity list = Host.next(GifListActivity.class, 5000);
        Ui.await(list, "选择好礼");
        String name = "会员礼盒钱包";
        Ui.row(Ui.await(list, name)).performClick();
        Activity detail = Host.next(GifDetialActivity.class, 5000);
        Ui.await(detail, name);
        Ui.await(detail, "点击领取"); // the gift price answered
        // No network failure toast may have appeared while the detail loaded.
        assertFalse(ShadowToast.showedToast("网络不给力"));
        detail.findViewById(R.id.bt_buy).performClick();
        Activity pay = Host.next(PayGifActivity.class, 5000);
        // Writing the intent to a parcel throws if any extra cannot be parceled, as a real start
        // between processes would.
        pay.getIntent().writeToParcel(Parcel.obtain(), 0); // as a start sends it: the goods go whole, with their coupons
        Ui.await(pay, name);
        Ui.await(pay, "王小姐");
        pay.findViewById(R.id.purchase).performClick();
        Host.until(() -> Host.server().state.table("orders").size() == orders + 1, 10000);
        // Relies on new rows being appended, so the row at the old count is the one just placed.
        assertEquals(true, Host.server().state.table("orders").get(orders).toString().contains(name));
        assertTrue(Host.next(WebviewActivity.class, 3000).getIntent().getStringExtra("url").contains("gift-get-result"));
    }
}
