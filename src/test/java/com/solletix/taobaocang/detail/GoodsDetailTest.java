/*
 * Robolectric tests of GoodsDetailActivity, each run as a signed-in user against the server data
 * Host keeps. open launches the page with the extras the app passes and waits until its goods info
 * has loaded. click pauses after each tap so throttled clicks and server replies settle. dialog
 * returns the latest dialog and fails unless it is showing. chart finds a charts row by stock id,
 * and the tests read that table, plus follows, shares, coupons and userCoupons, to check what each
 * action changed on the server.
 */
package com.solletix.taobaocang.detail;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.activity.GoodsDetailActivity;
import com.solletix.taobaocang.activity.PurchaseActivity;
import com.solletix.taobaocang.dialog.ShareGoodsDialog;
import com.solletix.taobaocang.dialog.SizeDialog;
import com.solletix.taobaocang.widget.qy.ServiceMessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The product page, opened with the extras ToActivity.toGoodsDetail passes. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

    /**
     * This runs before every test, so each page opens with the signed-in user's member price and
     * bag.
     */
    @Before
    public void signIn() {
        Host.signIn();
    }

    private static GoodsDetailActivity open(String productId) {
        Intent intent = new Intent(Host.app(), GoodsDetailActivity.class)
                .putExtra("productId", productId).putExtra("roundId", "").putExtra("EXTRA_FROM_WEB", false);
        GoodsDetailActivity a = (GoodsDetailActivity) Host.launch(intent);
        // Until getGoodsInfo is non-null the page has no content. The extra run lets the rest of
        // the page fill in.
        Host.until(() -> a.getGoodsInfo() != null, 5000);
        Host.run(500);
        return a;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reading from the decor view finds ids anywhere in the window, not only in the content view.
     */
    private static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Clicks, then waits out the click throttle and lets replies arrive. */
    private static void click(View v) {
        assertNotNull(v);
        v.performClick();
        Host.run(700);
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        return d;
    }

    /**
     * This is a linear scan that compares as strings. Unlike BagTest, it finds rows by
     * productStockId, and it returns null when no row exists, which the tests use to prove nothing
     * was added.
     */
    private static JsonObject chart(String stockId) {
        for (JsonElement e : Host.server().state.table("charts"))
            if (e.getAsJsonObject().get("productStockId").getAsString().equals(stockId)) return e.getAsJsonObject();
        return null;
    }

    /** Pictures (a tapped one opens full size), prices, member price, tax, same products and the translation toggle. */
    @Test
    public void viewProductAndTranslate() {
        GoodsDetailActivity a = open("3003");
        assertEquals("尼龙连衣裙", text(a, R.id.product_name));
        // The counter starts at 1/3 because the product has three pictures.
        assertEquals("1/3", text(a, R.id.tv_goods_vp_text));
        assertEquals("¥6200", text(a, R.id.cn_price));
        assertEquals("¥15000", text(a, R.id.price_before));
        assertEquals("5900", text(a, R.id.tv_vip_money));
        assertEquals("预估¥120.00,港澳收货税费¥0.00", text(a, R.id.tv_tax));
        assertEquals("立即购买", text(a, R.id.tv_pay));
        assertEquals("意大利进口，尼龙连衣裙。", text(a, R.id.product_desc));
        // Each tap on translate toggles the description and flips the button label between 查看原文
        // and 翻译为中文.
        click(a.findViewById(R.id.translate));
        Host.until(() -> text(a, R.id.product_desc).equals("Re-Nylon dress, made in Italy."), 5000);
        assertEquals("查看原文", text(a, R.id.translate));
        click(a.findViewById(R.id.translate));
        assertEquals("意大利进口，尼龙连衣裙。", text(a, R.id.product_desc));
        assertEquals("翻译为中文", text(a, R.id.translate));
        android.support.v4.view.ViewPager pics = a.findViewById(R.id.vp_goods_pics);
        // The ViewPager is measured and laid out by hand at 720 by 720 so its pages get positions.
        // It is laid out again after the jump so the new page sits at the scroll offset.
        pics.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        pics.layout(0, 0, 720, 720);
        pics.setCurrentItem(pics.getCurrentItem() + 1, false);
        pics.layout(0, 0, 720, 720);
        View page = null;
        // The page whose left edge equals scrollX is the one on screen.
        for (int i = 0; i < pics.getChildCount(); i++) if (pics.getChildAt(i).getLeft() == pics.getScrollX()) page = pics.getChildAt(i);
        click(page);
        android.app.Activity big = Host.next(com.solletix.taobaocang.activity.PictureDetialActivity.class, 3000);
        // The modulo keeps the expected counter between 1 and 3 whatever index the pager uses. For
        // example, index 4 gives 4 % 3 + 1, which is "2/3".
        assertEquals((pics.getCurrentItem() % 3 + 1) + "/3", text(big, R.id.tv_bottom));

        RecyclerView rv = a.findViewById(R.id.rv_goods_imgs);
        // Scrolling to the last goods image brings the guess-you section into view.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        Host.run(300);
        assertTrue(a.findViewById(R.id.tv_guess_you).isShown());
        assertTrue(((android.support.v4.view.ViewPager) a.findViewById(R.id.vp_same)).getAdapter().getCount() > 0);
    }

    /** Flash sale: the running sale's price, countdown and buy button. */
    @Test
    public void flashSaleShowsCountdown() {
        GoodsDetailActivity a = open("3012");
        assertTrue(a.findViewById(R.id.rl_time).isShown());
        assertEquals("距结束", text(a, R.id.tv_time_up_name));
        assertTrue(text(a, R.id.tv_time_price).startsWith("¥999"));
        assertEquals("马上抢", text(a, R.id.tv_pay));
        // The countdown's seconds field shows two digits once it starts ticking.
        Host.until(() -> text(a, R.id.tv_time_second).matches("\\d\\d"), 3000);
    }

    /** Buy now with a chosen size goes to PurchaseActivity with that stock; add to bag via the size dialog. */
    @Test
    public void buyNowAndAddToBag() {
        GoodsDetailActivity a = open("3003");
        // No size chosen on the page: the chooser opens, a size is picked there and added.
        click(a.findViewById(R.id.tv_add_to_bag));
        Dialog d = dialog();
        click(d.findViewById(R.id.tv_submit));
        assertEquals("请选择商品规格", ShadowToast.getTextOfLatestToast());
        // The first size tag in the dialog is stock 40006.
        click(((ViewGroup) d.findViewById(R.id.alert_sizeLayout)).getChildAt(0));
        click(d.findViewById(R.id.tv_submit));
        Host.until(() -> chart("40006") != null, 5000);
        assertEquals(1, chart("40006").get("num").getAsInt());
        assertEquals("添加到购物袋成功", ShadowToast.getTextOfLatestToast());

        ViewGroup sizes = a.findViewById(R.id.sizeLayout);
        // The second size on the page is stock 40007, which orderDetail must carry.
        click(sizes.getChildAt(1));
        click(a.findViewById(R.id.tv_pay));
        Intent buy = org.robolectric.Shadows.shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), buy.getComponent().getClassName());
        assertTrue(buy.getStringExtra("orderDetail").contains("\"productStockId\":40007"));
    }

    /** Sold-out sizes can't be chosen: the tag does nothing and adding still asks for a size. */
    @Test
    public void soldOutSizeCannotBeChosen() {
        GoodsDetailActivity a = open("3001");
        ViewGroup sizes = a.findViewById(R.id.sizeLayout);
        // The third tag, whose label is L, is the sold-out size of stock 40003.
        assertEquals("L", ((TextView) ((ViewGroup) sizes.getChildAt(2)).getChildAt(0)).getText().toString());
        click(sizes.getChildAt(2));
        click(a.findViewById(R.id.tv_add_to_bag));
        // The dialog still offers sizes, and no charts row exists for 40003.
        assertNotNull(dialog().findViewById(R.id.alert_sizeLayout));
        assertEquals(null, chart("40003"));
    }

    /** Favourite then unfavourite; the server's follow state changes each time. */
    @Test
    public void favouriteAndUnfavourite() {
        GoodsDetailActivity a = open("3004");
        // The same button toggles the favourite. isFollow goes to 1 with a follows row added, and
        // then back to 0 with the row removed.
        click(a.findViewById(R.id.ll_b_tab2));
        Host.until(() -> a.getGoodsInfo().isFollow() == 1, 5000);
        assertNotNull(Host.server().state.find("follows", "productId", "3004"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        click(a.findViewById(R.id.ll_b_tab2));
        Host.until(() -> a.getGoodsInfo().isFollow() == 0, 5000);
        assertEquals(null, Host.server().state.find("follows", "productId", "3004"));
    }

    /** Share dialog, the poster's save and a link share without its picture reported, size chart, logistics and tax explanations, copy the article number, customer service. */
    @Test
    public void shareSizeExplanationsCopyAndService() {
        GoodsDetailActivity a = open("3003");
        click(a.findViewById(R.id.iv_shard));
        assertTrue(dialog() instanceof ShareGoodsDialog);
        // Storage permissions are granted so the poster save can write its file.
        org.robolectric.Shadows.shadowOf(Host.app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // ll_image switches the share dialog to the poster view that holds ll_save.
        click(dialog().findViewById(R.id.ll_image));
        click(dialog().findViewById(R.id.ll_save)); // the poster's save, reported as a share
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The save is reported as a share with shareType 4.
        Host.until(() -> Host.server().state.find("shares", "shareType", "4") != null, 5000);
        dialog().dismiss();
        click(a.findViewById(R.id.iv_shard));
        click(dialog().findViewById(R.id.ll_wechat)); // the product picture can't load here: the link share goes on and is reported
        // A total of two rows assumes the shares table held none before this test.
        Host.until(() -> Host.server().state.table("shares").size() == 2, 5000);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        click(a.findViewById(R.id.ll_watch_size_chart));
        Host.until(() -> ShadowDialog.getLatestDialog() instanceof SizeDialog, 5000);
        dialog().dismiss();

        click(a.findViewById(R.id.ll_logistics_explain));
        // The logistics dialog repeats the origin shown on the page.
        assertEquals(text(a, R.id.tv_send_origin), text(dialog().getWindow().getDecorView(), R.id.tv_dialog_send_origin));
        dialog().dismiss();
        click(a.findViewById(R.id.ll_tax));
        // The tax dialog shows the same 120.00 as the page's tax line.
        assertEquals("¥120.00", text(dialog().getWindow().getDecorView(), R.id.tv_tax));
        dialog().dismiss();

        click(a.findViewById(R.id.tv_copy_desc4));
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying places the article number in the clipboard as plain text.
        assertEquals("1BA123-R4N", cm.getPrimaryClip().getItemAt(0).getText().toString());

        click(a.findViewById(R.id.ll_b_tab1));
        Intent service = org.robolectric.Shadows.shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(ServiceMessageActivity.class.getName(), service.getComponent().getClassName());
    }

    /** A product without a size chart opens quietly, and its size link goes to the size guide page. */
    @Test
    public void noSizeChartOpensSizeGuide() {
        GoodsDetailActivity a = open("3007");
        // Opening this product must not show the no-size-chart toast.
        assertFalse("暂无尺码表".equals(ShadowToast.getTextOfLatestToast()));
        click(a.findViewById(R.id.ll_watch_size_chart));
        Intent guide = org.robolectric.Shadows.shadowOf(Host.app()).getNextStartedActivity();
        assertTrue(guide.getStringExtra("url").startsWith("http://web.mall.example/size_control.html"));
    }

    /** The coupon row opens the coupon dialog; a coupon already held claims nothing, a new one is claimed on the server. The page shows its shipping fee. */
    @Test
    public void claimCouponFromProductPage() {
        // CP01 is copied as CPT3 and limited to product 3002, so product 3002's coupon list shows
        // both batches.
        JsonObject batch = Host.server().state.find("coupons", "cpBatchNumber", "CP01").deepCopy();
        batch.addProperty("cpBatchNumber", "CPT3");
        batch.addProperty("applyLimitType", 1);
        batch.addProperty("applyLimitIds", "3002");
        Host.server().state.table("coupons").add(batch);
        GoodsDetailActivity a = open("3002");
        assertEquals("¥20", text(a, R.id.deliver_fee));
        click(a.findViewById(R.id.ll_coupon));
        RecyclerView list = dialog().findViewById(R.id.rv_coupon);
        // The dialog shows the two batches in order, CP01 then CPT3.
        Host.until(() -> list.getChildCount() == 2, 3000);
        click(list.getChildAt(0)); // CP01, which the user already holds
        click(list.getChildAt(1));
        Host.until(() -> Host.server().state.find("userCoupons", "cpBatchNumber", "CPT3") != null, 5000);
        // batch is the same object that was added to the table, so the stock the claim left behind
        // can be read from it directly.
        assertEquals(99, batch.get("stock").getAsInt());
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        int held = 0;
        for (JsonElement e : Host.server().state.table("userCoupons"))
            if ("CP01".equals(e.getAsJsonObject().get("cpBatchNumber").getAsString())) held++;
        // Tapping the CP01 coupon the user already holds did not create a second one.
        assertEquals(1, held);
    }
}
