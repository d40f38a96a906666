/*
 * Drives the order list screens under Robolectric and checks them against the server state that
 * Host exposes, with a sign-in at the start of each test. The first test opens one pager page
 * through the index extra, checks a row's status and buttons, and follows the logistics button. It
 * then confirms receipt and waits for the server's record to change before reading the toast, and
 * repeats this for a refunded order and its delete button. The second sends an order card from a
 * row's service button through the chat and the order chooser. The third re-creates the activity
 * and finds the page by its pager tag.
 */
package com.solletix.taobaocang.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.qiyukf.unicorn.api.Unicorn;
import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.activity.ChooseOrderActivity;
import com.solletix.taobaocang.activity.LogisticsDetailActivity;
import com.solletix.taobaocang.activity.OrderActivity;
import com.solletix.taobaocang.widget.qy.ServiceMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    /** 待收货: status text and its buttons; confirm receipt and view logistics. 退款: only delete, which removes the order. */
    @Test
    public void ordersByStatusConfirmDeleteLogistics() {
        Host.signIn();
        String shipped = Ui.order(2);
        // The index extra picks the pager page that opens, and the test then reads fragment 4's
        // view directly, so the two must agree.
        OrderActivity orders = (OrderActivity) Host.launch(new Intent(Host.app(), OrderActivity.class).putExtra("index", 4));
        View tab = orders.getOrderListFragment4().getView();
        // All seven tab titles must be on screen, whichever page is selected.
        assertTrue(Host.texts(orders).containsAll(java.util.Arrays.asList("全部", "待付款", "待确认", "待发货", "待收货", "已完成", "退款")));
        assertEquals("待收货", text(tab, R.id.tv_status));
        // A row awaiting receipt hides both the pay and the delete button.
        assertEquals(View.GONE, Ui.row(tab, R.id.rv_list, 0, R.id.bt_pay).getVisibility());
        assertEquals(View.GONE, Ui.row(tab, R.id.rv_list, 0, R.id.bt_order_delete).getVisibility());

        Ui.row(tab, R.id.rv_list, 0, R.id.bt_logistics).performClick();
        LogisticsDetailActivity logistics = Host.next(LogisticsDetailActivity.class, 3000);
        // The logistics screen must receive, as orderId, the same id that the order call returned.
        assertEquals(shipped, logistics.getIntent().getStringExtra("orderId"));

        Ui.row(tab, R.id.rv_list, 0, R.id.bt_receiving).performClick();
        Ui.confirm();
        // Waits on the server's own record rather than the list, because confirmation goes over
        // the network; 3 is the value the server must then hold.
        Host.until(() -> Host.server().state.find("orders", "orderId", shipped).get("status").getAsInt() == 3, 5000);
        // Lets the response's toast be posted before it is read; without this wait the latest
        // toast can still be missing.
        Host.run(300);
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());

        String refunded = Ui.order(4);
        OrderActivity refunds = (OrderActivity) Host.launch(new Intent(Host.app(), OrderActivity.class).putExtra("index", 5));
        View refundTab = refunds.getOrderListFragment5().getView();
        assertEquals("已退款", text(refundTab, R.id.tv_status));
        assertEquals(View.GONE, Ui.row(refundTab, R.id.rv_list, 0, R.id.bt_logistics).getVisibility());
        Ui.row(refundTab, R.id.rv_list, 0, R.id.bt_order_delete).performClick();
        Ui.confirm();
        // Deletion is proven by the order disappearing from the server's orders table, where find
        // then returns null.
        Host.until(() -> Host.server().state.find("orders", "orderId", refunded) == null, 5000);
    }

    /** 联系客服 on an order → the service window's 订单 button → pick an order → its card is sent to the chat. */
    @Test
    public void sendOrderCardToCustomerService() {
        Host.signIn();
        OrderActivity orders = (OrderActivity) Host.launch(new Intent(Host.app(), OrderActivity.class).putExtra("index", 0));
        Ui.row(orders.getOrderListFragment0().getView(), R.id.rv_list, 0, R.id.order_service).performClick();
        Activity chat = Host.next(ServiceMessageActivity.class, 3000);
        Ui.button(chat.getWindow().getDecorView(), "订单").performClick();
        Activity choose = Host.next(ChooseOrderActivity.class, 3000);
        assertEquals(View.GONE, Ui.row(choose, R.id.rv_list, 0, R.id.bt_pay).getVisibility());
        Ui.row(choose, R.id.rv_list, 0, R.id.order_send).performClick();
        // Sending a card closes the chooser.
        assertTrue(choose.isFinishing());
        String card = Unicorn.queryLastMessage().getContent();
        // The card text is passed as the failure message, so a mismatch shows what was actually
        // sent.
        assertTrue(card, card.contains("订单号：") && card.contains("件商品"));
    }

    /** The system re-creates the order list (a rotation): each page comes back with its own orders. */
    @Test
    public void recreatedOrderListKeepsItsPages() {
        Host.signIn();
        Ui.order(3); // the newest order, first under 全部, is not one awaiting receipt
        Intent intent = new Intent(Host.app(), OrderActivity.class).putExtra("index", 4);
        // setup runs create through resume, and recreate destroys the activity and rebuilds it
        // from its saved state, as a rotation would.
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, intent).setup().recreate().get();
        // The tag follows the pattern FragmentPagerAdapter gives its pages: the pager's view id,
        // then the item position (here 4). This finds the restored fragment rather than a newly
        // made one.
        Fragment page = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":4");
        // A restored page that had been given another page's list would show a different status
        // here.
        assertEquals("待收货", text(page.getView(), R.id.tv_status));
    }

    /**
     * Reads the text of the view with this id in the first row of rv_list; an id that is not a
     * TextView fails with ClassCastException.
     */
    private static String text(View tab, int id) {
        return ((android.widget.TextView) Ui.row(tab, R.id.rv_list, 0, id)).getText().toString();
    }
}
