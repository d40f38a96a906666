/*
 * Covers the member centre, the waiting-coupon list, the member goods lists and the gift-type
 * chooser. By default the user is a lifelong member without coupon batch CP02. held counts that
 * batch on the server, so each claim test can expect exactly one afterwards. Some taps are checked
 * through the intent they started rather than by waiting for the screen.
 */
package com.solletix.taobaocang.vip;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.P_interface.WxInterface;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.activity.GoodsDetailActivity;
import com.solletix.taobaocang.activity.ObtainGiftTypeActivity;
import com.solletix.taobaocang.activity.ScreenFragmentAcivity;
import com.solletix.taobaocang.activity.VipGoodsListActivity;
import com.solletix.taobaocang.activity.WaitReceiveCouponActivity;
import com.solletix.taobaocang.activity.WebviewActivity;
import com.solletix.taobaocang.bean.CardTypeBean;
import com.solletix.taobaocang.utils.ToActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member centre, its coupons, member-only goods and gift packs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class VipCentreTest {

    @Before
    public void lifelongMemberWithNoCategoryCoupon() {
        Ui.user().addProperty("cardType", "3");
        Ui.user().addProperty("userType", "1");
        // Removing through the iterator lets matching entries go while the table is being walked.
        for (Iterator<JsonElement> it = Host.server().state.table("userCoupons").iterator(); it.hasNext(); )
            if ("CP02".equals(it.next().getAsJsonObject().get("cpBatchNumber").getAsString())) it.remove();
        Host.signIn();
    }

    /**
     * Counts every coupon of the batch, so a second claim would show as 2.
     */
    private static int held(String batch) {
        int n = 0;
        for (JsonElement e : Host.server().state.table("userCoupons"))
            if (batch.equals(e.getAsJsonObject().get("cpBatchNumber").getAsString())) n++;
        return n;
    }

    /** 36: 省钱榜, for a member without a black card: the best sellers, each shown in its slot. */
    @Test
    public void bestSellersShowWithoutBlackCard() {
        // signIn is repeated because the setup already signed in with the old userType.
        Ui.user().addProperty("userType", "0");
        Host.signIn();
        Ui.home();
        ToActivity.INSTANCE.startOpenVipPage();
        Activity vip = Host.next(ScreenFragmentAcivity.class, 5000);
        Ui.await(vip, "省钱榜");
        Ui.await(vip, "马鞍手提包");
    }

    /** 36, 66: the VIP page shows the lifelong member; past the first-visit guide, its coupons; claiming one is held on the server. */
    @Test
    public void vipCentreShowsMemberAndClaimsCoupon() {
        Ui.home();
        ToActivity.INSTANCE.startOpenVipPage();
        Activity vip = Host.next(ScreenFragmentAcivity.class, 5000);
        Ui.await(vip, "终身卡");
        Ui.await(vip, "黑卡专享商品");
        // This text belongs to the first-visit guide shown over the page.
        View guide = Ui.await(vip, "这里是你的会员卡");
        while (!guide.hasOnClickListeners()) guide = (View) guide.getParent();
        guide.performClick();
        RecyclerView coupons = vip.findViewById(R.id.rv_coupon);
        Host.until(() -> coupons.getAdapter().getItemCount() == 2, 10000);
        // The coupon list is measured and laid out by hand at 1200 × 400 pixels, so its rows are
        // bound and placed where Ui.text can reach them.
        coupons.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        coupons.layout(0, 0, 1200, 400);
        Ui.row(Ui.text(coupons, "限女装分类")).findViewById(R.id.tv_receive).performClick();
        Ui.toast("领取成功");
        // CP02 was removed in setup, so exactly one held now means a single claim reached the
        // server.
        assertEquals(1, held("CP02"));
    }

    /** 65: the coupons waiting to be claimed list; claiming one changes the server. */
    @Test
    public void waitingCouponIsClaimed() {
        Ui.home();
        ToActivity.INSTANCE.toMyWaitReceiveCoupon();
        Activity list = Host.next(WaitReceiveCouponActivity.class, 5000);
        Ui.row(Ui.await(list, "限女装分类")).findViewById(R.id.tv_receive).performClick();
        Ui.toast("领取成功");
        // This is the same count as the centre claim, reached from the waiting list instead.
        assertEquals(1, held("CP02"));
    }

    /** 37: member-only goods, titled by list type and card; a good opens its detail; the member-price list holds member-priced goods. */
    @Test
    public void memberGoodsListOpensGoods() {
        Ui.home();
        ToActivity.INSTANCE.toVIPList("2");
        // "2" gives the list titled 黑卡专享商品, while "1" below gives the member-price list.
        Activity list = Host.next(VipGoodsListActivity.class, 5000);
        Ui.await(list, "黑卡专享商品");
        Ui.row(Ui.await(list, "长款钱包")).performClick();
        Intent detail = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped good's id reaches the detail screen as productId.
        assertEquals("3008", detail.getStringExtra("productId"));
        new WxInterface().toVipGoodsList("1"); // the Weex bridge's member-price list
        Activity members = Host.next(VipGoodsListActivity.class, 5000);
        Ui.await(members, "会员专享价");
        Ui.await(members, "经典logo印花T恤"); // member-priced, not a black-card good
    }

    /** 38: the gift pack type chooser shows counts; a held type opens its gift page, others are refused. */
    @Test
    public void giftTypeOpensGiftPage() {
        // Only cardType 1 is held, with two gifts, and the chooser shows that as its count.
        List<CardTypeBean> cards = Arrays.asList(new Gson().fromJson("{\"cardType\":1,\"giftCount\":2}", CardTypeBean.class));
        Activity a = Host.launch(new Intent(Host.app(), ObtainGiftTypeActivity.class).putExtra("appUserCards", new ArrayList<>(cards)));
        Ui.await(a, "待领取月卡黑卡礼包: 2 个");
        a.findViewById(R.id.iv_vip_card2).performClick();
        // The second card image's type isn't among the held ones, so its tap only toasts.
        Ui.toast("你没有当前礼包");
        a.findViewById(R.id.iv_vip_card1).performClick();
        Intent h5 = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), h5.getComponent().getClassName());
        // The held type's number ends up in the gift page URL as cardType=1.
        assertTrue(h5.getStringExtra("url").endsWith("giftList/?cardType=1"));
    }
}
