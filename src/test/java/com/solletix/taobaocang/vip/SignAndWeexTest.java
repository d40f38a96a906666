/*
 * Opens two Weex pages, checks through page() which script each loaded, then calls a bridge method
 * on the page directly. It follows the native screen each call opens and checks what that screen
 * shows or received.
 */
package com.solletix.taobaocang.vip;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.activity.PurchaseActivity;
import com.solletix.taobaocang.activity.SignActivity;
import com.solletix.taobaocang.utils.ToActivity;
import com.solletix.taobaocang.weexActivity.WActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Weex task centre and flash-sale pages, and the daily sign-in they lead to. */
@RunWith(RobolectricTestRunner.class)
public class SignAndWeexTest {

    /**
     * Waits for the next Weex screen and fails unless its web view holds exactly this URL, so a
     * wrong route is caught before the bridge call.
     */
    private static WActivity page(String url) {
        WActivity page = Host.next(WActivity.class, 5000);
        assertEquals(url, ((WebView) page.findViewById(R.id.webview)).getUrl());
        return page;
    }

    /** 68, 67: the task centre's "sign" task opens the sign-in page; signing shows the reward and the server records the day. */
    @Test
    public void taskCentreLeadsToSignIn() {
        // Clearing signDates starts from a user with no sign-ins, so the later length check can
        // see a new day.
        Ui.user().remove("signDates");
        Host.signIn();
        Ui.home();
        ToActivity.INSTANCE.toTask(false);
        page("http://weex.shop.example/taskcenter.js").call("toAchievedTask", "[2]", "");
        Activity sign = Host.next(SignActivity.class, 5000);
        Ui.await(sign, "每日签到");
        Host.until(() -> sign.findViewById(R.id.tvConfirm).isEnabled(), 10000);
        sign.findViewById(R.id.tvConfirm).performClick();
        Host.until(() -> reward() != null, 10000);
        assertEquals("获得云朵x5", ((TextView) reward().findViewById(R.id.tvTipTop)).getText().toString());
        // An empty JSON array prints as [], two characters, so any longer text means at least one
        // day was stored.
        assertTrue(Ui.user().get("signDates").toString().length() > 2);
        Ui.await(sign, "已连续签到1天");
    }

    /**
     * Scans all shown dialogs, not only the latest. It returns null until one that is showing
     * carries the title 签到成功, which keeps the wait above polling.
     */
    private static Dialog reward() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(R.id.tvTitle);
            if (d.isShowing() && title != null && "签到成功".equals(title.getText().toString())) return d;
        }
        return null;
    }

    /** 69: the flash-sale page's buy call opens the purchase with the sale's order line. */
    @Test
    public void flashSaleBuyOpensPurchase() {
        Host.signIn();
        Ui.home();
        ToActivity.INSTANCE.toSeckill(false);
        page("http://weex.shop.example/secklist.js").call("doSeckillBuy",
                "[\"3001\",\"经典logo印花T恤\",\"LOGO\",\"S\",\"\",\"1\",\"99\",1,40001,5]", "");
        Host.run(200);
        Intent buy = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), buy.getComponent().getClassName());
        // The last bridge argument, 5, arrives as activeId "5". The 40001 arrives as
        // productStockId inside the orderDetail JSON.
        assertEquals("5", buy.getStringExtra("activeId"));
        assertTrue(buy.getStringExtra("orderDetail").contains("\"productStockId\":40001"));
    }
}
