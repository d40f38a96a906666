/*
 * Tests list paging against the server's cloudWithdraws table through AccountRecordActivity. Each
 * test starts signed in with an empty table, seeds rows with records, and waits on the activity's
 * data list while Host runs the looper. The assertions fix the paging rules: pages of 20, a page
 * index that moves on after each load, and a short page ending further loads. They also check that
 * a refused first load and a refused later page show different retry views.
 */
package com.solletix.taobaocang.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.activity.AccountRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** BaseListActivity's paging, through the withdrawal record list. */
@RunWith(RobolectricTestRunner.class)
public class PagingTest {
    @Before
    public void signIn() {
        Host.signIn();
        // Emptied in place because rows added by one test would otherwise show up in the next.
        JsonArray records = Host.server().state.table("cloudWithdraws");
        while (records.size() > 0) records.remove(0);
    }

    private static void records(int count) {
        for (int i = 0; i < count; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("userId", 1001);
            r.addProperty("bankNum", "wx" + i);
            // createTime falls by 1 per row, giving wx0 the newest time and wx24 the oldest; the
            // test expects that order in the list.
            r.addProperty("createTime", 1700000000000L - i);
            r.addProperty("status", "审核中");
            r.addProperty("withdrawApplyTotal", 9.5);
            r.addProperty("withdrawYunduoCount", 100);
            Host.server().state.table("cloudWithdraws").add(r);
        }
    }

    private static void scrollToEnd(RecyclerView rv) {
        // Scrolling to the last row triggers loading more; the 300 ms run lets the scroll settle
        // and the request go out.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        Host.run(300);
    }

    /** Full pages keep loading more; a short page ends it; coming back to the screen starts again from page 1. */
    @Test
    public void pagesLoadUntilAShortPageAndAReturnStartsOver() {
        records(25);
        ActivityController<AccountRecordActivity> screen = Robolectric.buildActivity(AccountRecordActivity.class).setup();
        AccountRecordActivity a = screen.get();
        Host.until(() -> a.getDataList().size() == 20, 5000);
        // The page index already points at the next page to request: 2 once page 1 is shown.
        assertEquals(2, a.getPageIndex());
        RecyclerView rv = a.findViewById(R.id.rv_list);
        scrollToEnd(rv);
        Host.until(() -> a.getDataList().size() == 25, 5000);
        assertEquals("wx24", a.getDataList().get(24).getBankNum());
        assertEquals(3, a.getPageIndex());
        // With 25 rows loaded, the index is 3 and the offset 40, matching two requested pages of
        // 20.
        assertEquals(40, a.getPageOffset());
        scrollToEnd(rv);
        // The second page held only 5 rows, so another scroll must load nothing; a full second of
        // looper time confirms no rows arrive.
        Host.run(1000);
        assertEquals(25, a.getDataList().size());

        // Pausing and resuming reloads from page 1, so the 25 rows are replaced by the first 20.
        screen.pause().resume();
        Host.until(() -> a.getDataList().size() == 20, 5000);
        assertEquals(2, a.getPageIndex());
        assertEquals("wx0", a.getDataList().get(0).getBankNum());
    }

    /** A page refused after rows are shown keeps the rows and offers a retry in the last row, not the retry page. */
    @Test
    public void aRefusedPageKeepsTheRowsShown() {
        records(25);
        AccountRecordActivity a = Robolectric.buildActivity(AccountRecordActivity.class).setup().get();
        Host.until(() -> a.getDataList().size() == 20, 5000);
        // Dropping the token makes the server refuse the next page request.
        Host.server().state.dropToken(com.solletix.taobaocang.manager.UserMannager.INSTANCE.getToken());
        scrollToEnd(a.findViewById(R.id.rv_list));
        Host.until(() -> Host.texts(a).contains("加载失败，请点我重试"), 5000);
        // The in-list retry row is expected, not the full-page retry view used when no rows are
        // shown yet.
        assertFalse(Host.texts(a).contains("网络不给力，点击重试"));
        assertEquals(20, a.getDataList().size());
    }

    /** No records show the screen's empty hint; a refused load shows the retry page. */
    @Test
    public void anEmptyListShowsItsHintAndARefusedLoadTheRetry() {
        ActivityController<AccountRecordActivity> screen = Robolectric.buildActivity(AccountRecordActivity.class).setup();
        AccountRecordActivity a = screen.get();
        Host.until(() -> a.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE, 5000);
        assertTrue(Host.texts(a).contains("暂时没有提现记录哦～"));
        // An empty first page leaves the index at 1, so the next load asks for page 1 again.
        assertEquals(1, a.getPageIndex());

        Host.server().state.dropToken(com.solletix.taobaocang.manager.UserMannager.INSTANCE.getToken());
        screen.pause().resume();
        Host.until(() -> Host.texts(a).contains("网络不给力，点击重试"), 5000);
    }
}
