/*
 * Adds coupons to the server through give, opens the coupon list from home, and reads each row's
 * stamp, validity and tap result. The tall screen qualifier lets the list bind every row at once,
 * since Ui only finds views that are shown.
 */
package com.solletix.taobaocang.vip;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.activity.CategorySortResultActivity2;
import com.solletix.taobaocang.activity.HomeActivity;
import com.solletix.taobaocang.activity.MyCouponActivity;
import com.solletix.taobaocang.utils.ToActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My coupons, their state stamps and validity, and "use now" by the coupon's limit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class MyCouponTest {

    /**
     * Every coupon gets the same fee, category id "1", style and zero start time; only the fields
     * that vary are passed in.
     */
    private static void give(String id, String name, int limitType, boolean used, long endTime) {
        JsonObject c = new JsonParser().parse("{\"userId\":\"1001\",\"cpBatchNumber\":\"T" + id + "\",\"cpFee\":\"20\",\"useLimitInfo\":\"\","
                + "\"applyLimitIds\":\"1\",\"cpStyleType\":2,\"startTime\":0}").getAsJsonObject();
        c.addProperty("id", id);
        c.addProperty("cpName", name);
        c.addProperty("applyLimitType", limitType);
        c.addProperty("used", used);
        c.addProperty("endTime", endTime);
        // A coupon is added only when its id isn't stored yet, so calling give again never
        // duplicates it.
        if (Host.server().state.find("userCoupons", "id", id) == null) Host.server().state.table("userCoupons").add(c);
    }

    private static String stamp(Activity a, String name) {
        // The stamp reads vertically, one character per line, as the asserts show.
        return ((TextView) Ui.row(Ui.await(a, name)).findViewById(R.id.tv_receive)).getText().toString();
    }

    @Test
    public void couponsShowStateAndUseNowGoesByLimit() {
        give("9101", "女装券", 2, false, 0);
        give("9102", "已用券", 0, true, 0);
        // This end time must count as past, since its row is expected to be stamped expired.
        give("9103", "过期券", 0, false, 1600000000000L);
        Host.signIn();
        Ui.home();
        ToActivity.INSTANCE.toMyCoupon(false);
        Activity a = Host.next(MyCouponActivity.class, 5000);
        assertEquals("去\n使\n用", stamp(a, "新人满减券"));
        assertEquals("已\n使\n用", stamp(a, "已用券"));
        assertEquals("已\n过\n期", stamp(a, "过期券"));
        String validity = ((TextView) Ui.row(Ui.await(a, "过期券")).findViewById(R.id.tv_validity)).getText().toString();
        // The day may take either of two values, because the end time is rendered in the run's
        // local time zone.
        assertTrue(validity, validity.matches(" - 2020\\.09\\.1[34]"));

        Ui.row(Ui.await(a, "新人满减券")).findViewById(R.id.cl_coupon).performClick();
        // getNextStartedActivity removes the intent it returns, so each check sees only what the
        // tap before it started.
        Intent home = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("0", home.getStringExtra("action"));
        Ui.row(Ui.await(a, "女装券")).findViewById(R.id.cl_coupon).performClick();
        Intent category = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(CategorySortResultActivity2.class.getName(), category.getComponent().getClassName());
        // The category coupon passes its applyLimitIds on as categoryIds.
        assertEquals("1", category.getStringExtra("categoryIds"));
        Ui.row(Ui.await(a, "已用券")).findViewById(R.id.cl_coupon).performClick();
        assertEquals(null, shadowOf(Host.app()).getNextStartedActivity());
    }
}
