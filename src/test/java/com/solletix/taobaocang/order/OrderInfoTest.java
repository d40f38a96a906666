/*
 * Tests of the order detail screen against the fake server. Orders come from Ui.order, which
 * copies seeded order 7001 under a new id and status, from a real checkout, or from seeded order
 * 7101. Each test first waits for the screen's asynchronous load to show a known state text or
 * button. It then reads fields, clicks an action and checks the server rows. Other screens are
 * reached through Host.next, Ui.next or the shadow application's started intents. The customer
 * service card is read back through Unicorn.queryLastMessage.
 */
package com.solletix.taobaocang.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.R;
import com.google.gson.Gson;
import com.qiyukf.unicorn.api.Unicorn;
import com.solletix.taobaocang.activity.GoodsDetailActivity;
import com.solletix.taobaocang.activity.LogisticsDetailActivity;
import com.solletix.taobaocang.activity.OrderInfoActivity;
import com.solletix.taobaocang.activity.PayActivity;
import com.solletix.taobaocang.activity.PayResultActivity;
import com.solletix.taobaocang.activity.PurchaseActivity;
import com.solletix.taobaocang.bean.PurchaseItemBean;
import com.solletix.taobaocang.bean.event.PayResultEvent;
import com.solletix.taobaocang.widget.qy.ServiceMessageActivity;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static com.solletix.taobaocang.order.PurchaseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoTest {

    /** A shipped order's detail: receiver, sums, state; confirming receipt turns it into a completed order. */
    @Test
    public void orderDetailConfirmReceipt() {
        Host.signIn();
        // Status 2 is shown as 待收货; after confirming receipt the server holds 3 and the screen
        // shows 订单已完成.
        String id = Ui.order(2);
        Activity info = Host.launch(new Intent(Host.app(), OrderInfoActivity.class).putExtra("orderId", id));
        Host.until(() -> text(info, R.id.order_state).equals("待收货"), 5000);
        assertEquals("王小姐", text(info, R.id.address_name));
        assertEquals("¥2450.00", text(info, R.id.total));
        // The shown number is "TC" plus the id, matching the orderCode Ui.order writes.
        assertEquals("TC" + id, text(info, R.id.order_number));
        // A shipped order offers neither payment nor deletion.
        assertEquals(View.GONE, info.findViewById(R.id.order_pay).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.order_delete).getVisibility());

        // The click opens a confirm dialog; the request goes out only after Ui.confirm presses its
        // right-hand button.
        info.findViewById(R.id.order_receiving).performClick();
        Ui.confirm();
        Host.until(() -> text(info, R.id.order_state).equals("订单已完成"), 5000);
        assertEquals(3, Host.server().state.find("orders", "orderId", id).get("status").getAsInt());
        assertEquals(View.GONE, info.findViewById(R.id.order_receiving).getVisibility());
    }

    /** An order bought now: in its detail the goods open, the service card is titled by the brand, and paying ends on 支付成功. */
    @Test
    public void boughtOrderDetailOpensGoodsServiceAndPay() {
        Host.signIn();
        // The checkout needs both extras: orderDetail lists stock and item ids, and data carries
        // count and price for the totals.
        Activity buy = Host.launch(new Intent(Host.app(), PurchaseActivity.class)
                .putExtra("orderDetail", "[{\"num\":1,\"productStockId\":40016,\"id\":3007}]")
                .putExtra("data", new Gson().fromJson("{\"data\":[{\"count\":1,\"sellPrice\":\"2450\"}]}", PurchaseItemBean.class)));
        Host.until(() -> text(buy, R.id.address_name).equals("王小姐"), 5000);
        buy.findViewById(R.id.purchase).performClick();
        // The new order's id is taken from the intent that opened the cashier.
        String id = Host.next(PayActivity.class, 5000).getIntent().getStringExtra("pay_order_id");
        Activity info = Host.launch(new Intent(Host.app(), OrderInfoActivity.class).putExtra("orderId", id));
        // A freshly created order is unpaid and shows 等待付款.
        Host.until(() -> text(info, R.id.order_state).equals("等待付款"), 5000);

        // The returned view is unused: the call only waits until row 0 of the goods list is laid
        // out.
        Ui.row(info, R.id.rv_list, 0, R.id.tvTitle);
        ((RecyclerView) info.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity takes the next recorded start off the shadow application's list,
        // here the goods screen opened by the row click.
        Intent goods = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        info.findViewById(R.id.order_service).performClick();
        Host.next(ServiceMessageActivity.class, 3000);
        // The service card sent for this order contains the brand of its goods.
        assertTrue(Unicorn.queryLastMessage().getContent().contains("蔻驰"));

        info.findViewById(R.id.order_pay).performClick();
        Host.next(PayActivity.class, 3000);
        // The server row is marked paid before the pay result event is posted, so whatever the
        // result screen loads already sees a paid order.
        Host.server().markOrderPaid(id);
        EventBus.getDefault().post(new PayResultEvent(true, ""));
        assertEquals("支付成功", text(Ui.next(PayResultActivity.class), R.id.tv_title));
    }

    /** A seeded order's detail: 查看物流 → the tracking screen lists the goods and the carrier's steps; its goods open, its service card is titled by the brand. */
    @Test
    public void logisticsTracking() {
        Host.signIn();
        Activity info = Host.launch(new Intent(Host.app(), OrderInfoActivity.class).putExtra("orderId", "7101"));
        // The logistics button shows only once the order detail has loaded.
        Host.until(() -> info.findViewById(R.id.order_logistics).isShown(), 5000);
        info.findViewById(R.id.order_logistics).performClick();
        LogisticsDetailActivity logistics = Host.next(LogisticsDetailActivity.class, 3000);
        Host.until(() -> Host.texts(logistics).contains("卖家已发货"), 5000);
        // The tracking screen lists the goods' name, count and price together with the carrier's
        // steps.
        assertTrue(Host.texts(logistics).containsAll(java.util.Arrays.asList("马鞍手提包", "x 1", "¥ 2450", "快件已到达深圳南山集散中心")));

        ((RecyclerView) info.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(GoodsDetailActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
        info.findViewById(R.id.order_service).performClick();
        Host.next(ServiceMessageActivity.class, 3000);
        // Here the card's content begins with the brand followed by a line break.
        assertTrue(Unicorn.queryLastMessage().getContent().startsWith("蔻驰\n"));
    }
}
