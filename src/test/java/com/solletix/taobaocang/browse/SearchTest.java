/*
 * Robolectric tests of the search flow. They cover the search page with its hot words, suggestions
 * and history, the result page with its price sort, empty state and back result, and the
 * usable-goods list reached from a coupon. Activities are launched through Host with the extras
 * the app passes, and the screens started next are read with Host.next. The coupon test adds a row
 * to Host's server state and takes it out again once its checks have passed.
 */
package com.solletix.taobaocang.browse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.activity.MyCouponActivity;
import com.solletix.taobaocang.activity.SearchActivity;
import com.solletix.taobaocang.activity.SearchResult2Activity;
import com.solletix.taobaocang.activity.SearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** Hot words show; typing brings suggestions; a picked one opens the results and stays in the history until it is deleted. */
    @Test
    public void searchBySuggestionKeepsHistory() {
        Host.signIn();
        Activity a = Host.launch(new Intent(Host.app(), SearchActivity.class).putExtra("isStore", false));
        // The hot words show before anything is typed. No history section exists yet at this
        // point.
        Host.until(() -> Host.texts(a).containsAll(Arrays.asList("T恤", "手提包", "古驰")), 8000);
        assertFalse(Host.texts(a).contains("历史搜索"));

        ((EditText) a.findViewById(R.id.et_search_name)).setText("手提");
        Host.until(() -> Host.texts(a).containsAll(Arrays.asList("马鞍手提包", "迷你竹节手提包")), 8000);
        assertFalse(Host.texts(a).contains("古驰"));
        // The tap picks data position 1, the second suggestion, and its text becomes the
        // searchName extra.
        Lists.tap(a.findViewById(R.id.rv_list), 1);
        assertEquals("迷你竹节手提包", Host.next(SearchResult2Activity.class, 3000).getIntent().getStringExtra("searchName"));

        // A second launch of the search page reads the history that the pick above saved.
        Activity again = Host.launch(new Intent(Host.app(), SearchActivity.class).putExtra("isStore", false));
        Host.run(500);
        assertTrue(Host.texts(again).contains("历史搜索"));
        // This is true only if a shown view with exactly this text was found and the click was
        // taken.
        assertTrue(Lists.tapText(again.findViewById(R.id.history_wrapLayout), "迷你竹节手提包"));
        assertEquals("迷你竹节手提包", Host.next(SearchResult2Activity.class, 3000).getIntent().getStringExtra("searchName"));

        again.findViewById(R.id.iv_delete_history).performClick();
        // The latest dialog is the confirm dialog opened by the delete icon.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(Lists.tapText(confirm.getWindow().getDecorView(), "删除"));
        assertFalse(Host.texts(again).contains("历史搜索"));
    }

    /** Results sort by price both ways; a search finding nothing shows the no-result header over new arrivals; back hands the term back. */
    @Test
    public void searchResultsSortAndEmptyState() {
        Host.server();
        // This launch matches the extras the search page sends: selectedType 1, the term, and
        // isStore false.
        SearchResult2Activity a = (SearchResult2Activity) Host.launch(new Intent(Host.app(), SearchResult2Activity.class)
                .putExtra("selectedType", 1).putExtra("searchName", "手提包").putExtra("isStore", false));
        RecyclerView list = Lists.rv(a, R.id.rv_list);
        assertEquals(2, Lists.ids(list).size());
        a.findViewById(R.id.ll_f_tab2).performClick();
        // The first tap on the price tab gives 3007 then 3009. The second tap, after a pause that
        // lets it register, reverses the order.
        Host.until(() -> Lists.ids(list).equals(Arrays.asList("3007", "3009")), 5000);
        Host.run(700);
        a.findViewById(R.id.ll_f_tab2).performClick();
        Host.until(() -> Lists.ids(list).equals(Arrays.asList("3009", "3007")), 5000);
        // Back finishes with result code 6 and returns the current term as searchName.
        a.onBackPressed();
        assertEquals(6, shadowOf(a).getResultCode());
        assertEquals("手提包", shadowOf(a).getResultIntent().getStringExtra("searchName"));

        Activity none = Host.launch(new Intent(Host.app(), SearchResult2Activity.class)
                .putExtra("selectedType", 1).putExtra("searchName", "无此商品").putExtra("isStore", false));
        // An empty search falls back to rv_recommend. Its ids match the new-arrivals order seen in
        // NewArrivalsAndTopicTest.
        assertEquals(Arrays.asList("3007", "3001", "3010", "3003", "3002", "3005", "3009"), Lists.ids(Lists.rv(none, R.id.rv_recommend)));
        assertTrue(Host.texts(none).contains("抱歉，没有找到“无此商品”相关商品"));
        // The normal result content stays hidden while the no-result header shows.
        assertFalse(none.findViewById(R.id.ll_content).isShown());
    }

    /** A coupon limited to several goods opens 可用商品, listing just those goods with no filter tab. */
    @Test
    public void couponUsableGoodsList() {
        Host.signIn();
        // deepCopy makes the new coupon a separate object, so the changes below do not alter row
        // 9001.
        JsonObject coupon = Host.server().state.find("userCoupons", "id", "9001").deepCopy();
        coupon.addProperty("id", "9002");
        // With applyLimitType 1, the coupon is limited to the ids listed in applyLimitIds, so only
        // 3001 and 3007 should appear.
        coupon.addProperty("applyLimitType", 1);
        coupon.addProperty("applyLimitIds", "3001,3007");
        Host.server().state.table("userCoupons").add(coupon);
        Activity coupons = Host.launch(new Intent(Host.app(), MyCouponActivity.class));
        RecyclerView rows = Lists.rv(coupons, R.id.rv_list);
        // The test waits for at least two coupon rows and takes the added coupon to be at data
        // position 1.
        Host.until(() -> rows.getAdapter().getItemCount() >= 2, 8000);
        Host.run(300);
        Lists.tap(rows, 1);

        Activity a = Host.next(SearchResultActivity.class, 3000);
        assertEquals(Arrays.asList("3001", "3007"), Lists.ids(Lists.rv(a, R.id.rv_list)));
        assertTrue(Host.texts(a).containsAll(Arrays.asList("可用商品", "¥5600", "2450")));
        assertFalse(a.findViewById(R.id.ll_f_tab4).isShown());
        // This clean-up runs only when every assertion above has passed.
        Host.server().state.table("userCoupons").remove(coupon);
    }
}
