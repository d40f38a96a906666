/*
 * Robolectric tests of two browse screens against the data Host serves. The first test signs in,
 * opens Home, and taps the first of its three nav icons to reach the new-arrivals list. It then
 * narrows the list by a brand chip, then by the pop filter's price range, and opens the one
 * product left. The second test opens TopicActivity twice, first with a topicId and then with an
 * activityId, and checks each list and the price sort. All list reads go through Lists, which
 * waits for adapter data before reading.
 */
package com.solletix.taobaocang.browse;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.activity.GoodsDetailActivity;
import com.solletix.taobaocang.activity.HomeActivity;
import com.solletix.taobaocang.activity.TitleFragmentAcivity;
import com.solletix.taobaocang.activity.TopicActivity;
import com.solletix.taobaocang.fragment.HomeFragmentNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewArrivalsAndTopicTest {

    /** 今日上新, from Home's icon: the week's newest goods, newest first; a brand chip and the pop filter's price range narrow them. */
    @Test
    public void todaysNewArrivalsNarrowByBrandAndPrice() {
        Host.signIn();
        RecyclerView nav = Lists.rv(Host.launch(new Intent(Host.app(), HomeActivity.class)), R.id.rv_nav);
        // Tapping any earlier could hit a half-filled nav row, so the test waits for exactly three
        // icons.
        Host.until(() -> nav.getAdapter() != null && nav.getAdapter().getItemCount() == 3, 8000);
        Lists.tap(nav, 0);
        Activity a = Host.next(TitleFragmentAcivity.class, 3000);
        RecyclerView list = Lists.rv(a, R.id.rv_list), brands = Lists.rv(a, R.id.rv_brand_list);
        // assertEquals on lists also checks order, so this fixes the order the screen shows.
        assertEquals(Arrays.asList("3007", "3001", "3010", "3003", "3002", "3005", "3009"), Lists.ids(list));
        assertTrue(Host.texts(a).containsAll(Arrays.asList("今日上新", "COACH", "GUCCI", "+3", "经典logo印花T恤", "¥5200", "1880")));

        // This is data position 1 in the brand chips. Lists.tap adds any header count.
        Lists.tap(brands, 1); // GUCCI, three new goods
        // The list reloads in place, so the test waits for it to shrink to three rows before
        // comparing ids.
        Host.until(() -> Lists.ids(list).size() == 3, 5000);
        assertEquals(Arrays.asList("3001", "3002", "3009"), Lists.ids(list));

        a.findViewById(R.id.iv_right).performClick();
        Host.run(500);
        // The first fragment in the activity's manager is taken to be the HomeFragmentNew that
        // owns the pop filter.
        HomeFragmentNew page = (HomeFragmentNew) ((TitleFragmentAcivity) a).getSupportFragmentManager().getFragments().get(0);
        TextView count = page.getPopFilterFragment().getView().findViewById(R.id.tv_count);
        // Before any range is picked, the count covers the three GUCCI goods.
        Host.until(() -> "共3.0个商品".equals(count.getText().toString()), 5000);
        page.getPopFilterFragment().seletedRange("0-2000", "7", "0", "2000");
        // Picking a range only updates the count, to one product. The list itself changes only
        // after tv_apply is clicked.
        Host.until(() -> "共1.0个商品".equals(count.getText().toString()), 5000);
        page.getPopFilterFragment().getView().findViewById(R.id.tv_apply).performClick();
        Host.until(() -> Lists.ids(list).equals(Arrays.asList("3001")), 5000);

        Lists.tap(list, 0);
        assertEquals("3001", Host.next(GoodsDetailActivity.class, 3000).getIntent().getStringExtra("productId"));
    }

    /** A topic opened by id takes its title from the server, lists its goods and sorts them by price both ways. */
    @Test
    public void topicListsItsGoodsAndSortsByPrice() {
        Host.server();
        // The pic and brandName extras are empty. The checked title text comes from the server
        // reply, not from the intent.
        Activity a = Host.launch(new Intent(Host.app(), TopicActivity.class).putExtra("topicId", "11").putExtra("pic", "").putExtra("brandName", ""));
        RecyclerView list = Lists.rv(a, R.id.rv_list);
        assertEquals(Arrays.asList("3001", "3002", "3003", "3007", "3010"), Lists.ids(list));
        assertTrue(Host.texts(a).contains("春夏新款"));

        // The first tap on the price tab puts 3010 first. The second tap, after a pause that lets
        // a repeated tap on the same tab register, reverses the order so 3003 comes first.
        a.findViewById(R.id.ll_f_tab2).performClick();
        Host.until(() -> Lists.ids(list).get(0).equals("3010"), 5000);
        assertEquals(Arrays.asList("3010", "3001", "3007", "3002", "3003"), Lists.ids(list));
        Host.run(700);
        a.findViewById(R.id.ll_f_tab2).performClick();
        Host.until(() -> Lists.ids(list).get(0).equals("3003"), 5000);

        // the brand entry passes its id as activityId
        Activity brand = Host.launch(new Intent(Host.app(), TopicActivity.class).putExtra("activityId", "71").putExtra("pic", "").putExtra("brandName", "男士精选"));
        assertEquals(Arrays.asList("3005", "3006", "3012"), Lists.ids(Lists.rv(brand, R.id.rv_list)));
    }
}
