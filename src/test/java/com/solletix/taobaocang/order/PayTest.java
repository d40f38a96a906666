/*
 * Tests the cashier screen. The first test opens it from the 待付款 tab and pays with Alipay, which
 * only records the pay type on the server. It then switches to WeChat, which is refused because
 * WeChat is missing. The second test simulates a successful payment: it marks the order paid on
 * the fake server and posts a PayResultEvent. The next screen depends on fromType:
 * PayResultActivity without it, ResultActivity for "1".
 */
package com.solletix.taobaocang.order;

import android.app.Activity;
import android.content.Intent;

import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.activity.OrderActivity;
import com.solletix.taobaocang.activity.PayActivity;
import com.solletix.taobaocang.activity.PayResultActivity;
import com.solletix.taobaocang.activity.ResultActivity;
import com.solletix.taobaocang.bean.event.PayResultEvent;

import android.support.v7.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.solletix.taobaocang.order.PurchaseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /** 去支付 in the 待付款 list → cashier; Alipay asks the server for the pay request; the order stays unpaid and so does the screen. */
    @Test
    public void payUnpaidOrderStaysOnCashier() {
        Host.signIn();
        String id = Ui.order(0);
        // Index 1 opens the 待付款 tab, where the status 0 order from Ui.order is row 0.
        OrderActivity orders = (OrderActivity) Host.launch(new Intent(Host.app(), OrderActivity.class).putExtra("index", 1));
        Ui.row(orders.getOrderListFragment1().getView(), R.id.rv_list, 0, R.id.bt_pay).performClick();
        PayActivity pay = Host.next(PayActivity.class, 3000);
        assertEquals("¥2450.00", text(pay, R.id.all_money));

        pay.findViewById(R.id.purchase).performClick();
        // The server stores payType "1" when the Alipay pay request is asked for.
        Host.until(() -> "1".equals(Host.server().state.find("orders", "orderId", id).get("payType").getAsString()), 5000);
        // No payment result arrives, so after 1500 ms the order is still status 0 and no other
        // screen has started.
        Host.run(1500);
        assertEquals(0, Host.server().state.find("orders", "orderId", id).get("status").getAsInt());
        assertFalse(pay.isFinishing());
        assertNull(Host.next(200));

        // WeChat is not installed here: no payment is asked for
        pay.findViewById(R.id.ll_wechat).performClick();
        // The WeChat row marks its icon selected as the chosen method.
        assertTrue(pay.findViewById(R.id.iv_wechat).isSelected());
        // The clock is advanced 1100 ms before the second press of purchase.
        Host.run(1100);
        pay.findViewById(R.id.purchase).performClick();
        assertEquals("您手机尚未安装微信，请安装后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
    }

    /** Paid (as WeChat's return reports): the success page with recommendations and a way to the orders; fromType 1 ends on ResultActivity. */
    @Test
    public void paidOrderShowsSuccessPage() {
        Host.signIn();
        String id = Ui.order(0);
        ActivityController<PayActivity> paying = Robolectric.buildActivity(PayActivity.class,
                new Intent(Host.app(), PayActivity.class).putExtra("pay_order_id", id).putExtra("pay_money", "2450.00")).setup();
        Activity pay = paying.get();
        // Marking the order paid first means the result screen finds a paid order when the event
        // arrives.
        Host.server().markOrderPaid(id);
        EventBus.getDefault().post(new PayResultEvent(true, ""));
        assertTrue(pay.isFinishing());
        PayResultActivity result = Ui.next(PayResultActivity.class); // over home
        assertEquals("支付成功", text(result, R.id.tv_title));
        // The recommendation list counts as loaded only once it holds more than one item.
        Host.until(() -> ((RecyclerView) result.findViewById(R.id.rv_list)).getAdapter().getItemCount() > 1, 5000);
        assertTrue(Host.texts(result).contains("为你推荐"));
        result.findViewById(R.id.tv_to_order).performClick();
        Ui.next(OrderActivity.class);
        paying.destroy();

        // With fromType "1" the same success event ends on ResultActivity instead of the pay
        // result page.
        Activity pay2 = Host.launch(new Intent(Host.app(), PayActivity.class).putExtra("pay_order_id", Ui.order(0))
                .putExtra("pay_money", "2450.00").putExtra("fromType", "1"));
        EventBus.getDefault().post(new PayResultEvent(true, ""));
        Ui.next(ResultActivity.class);
        assertTrue(pay2.isFinishing());
    }
}
