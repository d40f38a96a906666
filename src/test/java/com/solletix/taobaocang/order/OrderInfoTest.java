package com.solletix.taobaocang.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.activity.LogisticsDetailActivity;
import com.solletix.taobaocang.activity.OrderInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static com.solletix.taobaocang.order.PurchaseTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderInfoTest {

    /** A shipped order's detail: receiver, sums, state; confirming receipt turns it into a completed order. */
    @Test
    public void orderDetailConfirmReceipt() {
        Host.signIn();
        String id = Ui.order(2);
        Activity info = Host.launch(new Intent(Host.app(), OrderInfoActivity.class).putExtra("orderId", id));
        Host.until(() -> text(info, R.id.order_state).equals("待收货"), 5000);
        assertEquals("王小姐", text(info, R.id.address_name));
        assertEquals("¥2450.00", text(info, R.id.total));
        assertEquals("TC" + id, text(info, R.id.order_number));
        assertEquals(View.GONE, info.findViewById(R.id.order_pay).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.order_delete).getVisibility());

        info.findViewById(R.id.order_receiving).performClick();
        Ui.confirm();
        Host.until(() -> text(info, R.id.order_state).equals("订单已完成"), 5000);
        assertEquals(3, Host.server().state.find("orders", "orderId", id).get("status").getAsInt());
        assertEquals(View.GONE, info.findViewById(R.id.order_receiving).getVisibility());
    }

    /** 查看物流 in the detail → the tracking screen lists the goods and the carrier's steps. */
    @Test
    public void logisticsTracking() {
        Host.signIn();
        Activity info = Host.launch(new Intent(Host.app(), OrderInfoActivity.class).putExtra("orderId", "7101"));
        Host.until(() -> info.findViewById(R.id.order_logistics).isShown(), 5000);
        info.findViewById(R.id.order_logistics).performClick();
        LogisticsDetailActivity logistics = Host.next(LogisticsDetailActivity.class, 3000);
        Host.until(() -> Host.texts(logistics).contains("卖家已发货"), 5000);
        assertTrue(Host.texts(logistics).containsAll(java.util.Arrays.asList("马鞍手提包", "x 1", "¥ 2450", "快件已到达深圳南山集散中心")));
    }
}
