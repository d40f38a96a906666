/*
 * Checks category browsing against the server's seeded catalogue. The first test opens the home
 * screen's second tab and waits for its left list. It then picks a category to show its third
 * levels, follows one into CategorySortResultActivity2, and opens the brand panel. The second test
 * opens that activity directly with a category id and the screen flag, filters by price, and
 * checks the apply button's count and the narrowed list. The expected ids and labels come from the
 * server's seed data.
 */
package com.solletix.taobaocang.browse;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;
import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.activity.CategorySortResultActivity2;
import com.solletix.taobaocang.activity.HomeActivity;
import com.solletix.taobaocang.fragment.Category3Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    /** Home tab 1: the left list (a 品牌 row before the first ordinary category), a category's third levels, and its goods list. */
    @Test
    public void categoryTabOpensAThirdLevelGoodsList() {
        Host.signIn();
        HomeActivity home = (HomeActivity) Host.launch(new Intent(Host.app(), HomeActivity.class));
        ((BottomNavigationViewEx) home.findViewById(R.id.nav_bnve)).getBottomNavigationItemView(1).performClick();
        Category3Fragment tab = home.getCategoryFragment();
        // The fragment's view is created on the looper, so the test waits for it before looking up
        // views.
        Host.until(() -> tab.getView() != null, 3000);
        RecyclerView left = tab.getView().findViewById(R.id.rv_left);
        // Six rows are expected, with the labels listed in the assertion below.
        Host.until(() -> left.getAdapter().getItemCount() == 6, 8000);
        Host.run(300);
        assertTrue(Host.texts(home).containsAll(Arrays.asList("推荐", "品牌", "女装", "男装", "箱包", "童装")));

        // Position 2 is the first ordinary category, since the brand row sits at 1.
        Lists.tap(left, 2); // 女装
        Host.run(300);
        assertTrue(Host.texts(home).containsAll(Arrays.asList("上装", "T恤", "衬衫", "裙装", "连衣裙")));
        RecyclerView right = tab.getCategoryRightFragment().getView().findViewById(R.id.rv_list);
        // The first right-hand row holds a nested list of third levels; tapping its first item
        // should open the goods list.
        RecyclerView thirds = right.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.brands_all);
        thirds.findViewHolderForAdapterPosition(0).itemView.performClick(); // T恤

        // Fails unless the next activity started within 3 s is the goods list.
        Activity list = Host.next(CategorySortResultActivity2.class, 3000);
        // Only the goods of the tapped third level are expected, compared by id in list order.
        assertEquals(Arrays.asList("3001", "3004", "3012"), Lists.ids(Lists.rv(list, R.id.rv_list)));
        assertTrue(Host.texts(list).contains("T恤"));

        // Position 1 switches the right side to the brand fragment, which loads its own list.
        Lists.tap(left, 1); // 品牌: every brand, grouped by initial
        RecyclerView brands = tab.getCategoryBrandFragment().getView().findViewById(R.id.rv_list);
        Host.until(() -> brands.getAdapter() != null && brands.getAdapter().getItemCount() > 0, 5000);
        Host.run(300);
        assertTrue(Host.texts(home).contains("BURBERRY"));
    }

    /** A coupon's category list (as MyCouponActivity opens it): the filter pop's price tab counts the matching goods on its button; applying it narrows the list. */
    @Test
    public void categoryListFiltersByPrice() {
        Host.server();
        // No sign-in here; starting the server is enough for the list request to be answered.
        Activity a = Host.launch(new Intent(Host.app(), CategorySortResultActivity2.class)
                .putExtra("categoryIds", "211").putExtra("isScreen", true).putExtra("searchName", "可用商品"));
        RecyclerView list = Lists.rv(a, R.id.rv_list);
        // All three goods of the category are shown before any filter.
        assertEquals(3, Lists.ids(list).size());
        a.findViewById(R.id.ll_f_tab4).performClick();
        Host.run(500);
        View pop = ((CategorySortResultActivity2) a).getPopAllCategoryFragment().getView();
        pop.findViewById(R.id.tab_price1).performClick(); // under 2000
        TextView apply = pop.findViewById(R.id.tv_apply);
        // The apply button's label carries the count of matching goods, so waiting on it also
        // waits for that count to arrive.
        Host.until(() -> "确定(2件)".equals(apply.getText().toString()), 5000);
        apply.performClick();
        Host.until(() -> Lists.ids(list).size() == 2, 5000);
        // Applying the price filter drops one item, leaving the two expected ids.
        assertTrue(Lists.ids(list).containsAll(Arrays.asList("3001", "3012")));
    }
}
