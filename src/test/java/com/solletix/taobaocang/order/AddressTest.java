/*
 * Tests of the address book against the fake server behind Host, whose state tables hold
 * JsonObject rows that tests add, change and read directly. The first test clones seeded address
 * 801 as a non-default 803. It makes 803 the default, checks that 801 loses the flag, deletes 803
 * after the confirm dialog, then puts 801's flag back. The second test clears the cached region
 * parser and adds an address from the list screen. It picks a region three levels deep, then
 * presses save repeatedly: the ID number check, then the name check, must pass before a row
 * reaches the server.
 */
package com.solletix.taobaocang.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import com.solletix.taobaocang.dialog.area.AreaParser;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.activity.AddressAddActivity;
import com.solletix.taobaocang.activity.AddressListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /** The address book: make another address the default, then delete it. */
    @Test
    public void setDefaultAndDelete() {
        Host.signIn();
        // deepCopy keeps the edits below off the seeded 801 row.
        JsonObject other = Host.server().state.find("addresses", "id", "801").deepCopy();
        other.addProperty("id", 803);
        other.addProperty("receiverName", "赵六");
        other.addProperty("isDefault", 0);
        Host.server().state.table("addresses").add(other);
        Activity list = Host.launch(new Intent(Host.app(), AddressListActivity.class).putExtra("fromPurchase", false));

        Ui.row(list, R.id.rv_list, "赵六").findViewById(R.id.ll_set_default).performClick();
        // other is the same object that was added to the table, so the server's in-place update is
        // seen here; polling stops after 5000 ms.
        Host.until(() -> other.get("isDefault").getAsInt() == 1, 5000);
        // Only one address stays default: 801 is cleared when 803 is set.
        assertEquals(0, Host.server().state.find("addresses", "id", "801").get("isDefault").getAsInt());

        Ui.row(list, R.id.rv_list, "赵六").findViewById(R.id.ll_delete).performClick();
        Ui.confirm();
        Host.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertNull(Host.server().state.find("addresses", "id", "803"));
        Host.server().state.find("addresses", "id", "801").addProperty("isDefault", 1);
    }

    /** Adding from the address book: region picked in the picker, the name and ID-number checks, then saved. */
    @Test
    public void addAddressWithRegionAndIdCheck() throws Exception {
        Host.signIn();
        java.lang.reflect.Field parsed = AreaParser.class.getDeclaredField("mInstance"); // regions from the packed assets
        parsed.setAccessible(true);
        // A null instance makes the next getInstance parse again, so a parser cached by an earlier
        // test in this JVM is not reused.
        parsed.set(null, null);
        Activity list = Host.launch(new Intent(Host.app(), AddressListActivity.class).putExtra("fromPurchase", false));
        list.findViewById(R.id.add_address).performClick();
        Activity add = Host.next(AddressAddActivity.class, 3000);
        type(add, R.id.name, "王小姐");
        type(add, R.id.phone, "13800000009");
        type(add, R.id.address, "文三路5号");
        // Name, phone and street alone do not enable save; the region and ID number are still
        // empty.
        assertFalse(add.findViewById(R.id.save).isEnabled());

        add.findViewById(R.id.province_selector).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Each click replaces the list with the next level, so each name is looked up again in the
        // dialog's current rows.
        for (String name : new String[]{"浙江省", "杭州市", "西湖区"}) {
            Ui.row(picker.getWindow().getDecorView(), R.id.rv, name).performClick();
        }
        assertEquals("浙江省 杭州市 西湖区", PurchaseTest.text(add, R.id.province_selector));
        assertFalse(add.findViewById(R.id.save).isEnabled()); // outside 特别行政区 the ID number is needed

        type(add, R.id.id_numer, "110105199003070018");
        save(add);
        assertEquals("身份证无效，不是合法的身份证号码", ShadowToast.getTextOfLatestToast());
        type(add, R.id.id_numer, "110105199003070017");
        save(add);
        // With a valid ID number the name is checked next, and "王小姐" is refused; no row has been
        // saved yet.
        assertEquals("清关需要，请填写您的真实姓名", ShadowToast.getTextOfLatestToast());
        assertNull(Host.server().state.find("addresses", "address", "文三路5号"));

        type(add, R.id.name, "王芳");
        save(add);
        Host.until(() -> Host.server().state.find("addresses", "address", "文三路5号") != null, 5000);
        JsonObject a = Host.server().state.find("addresses", "address", "文三路5号");
        assertEquals("杭州市", a.get("city").getAsString());
        assertEquals("110105199003070017", a.get("receiverIdcard").getAsString());
        // Advancing 200 ms lets the screen's finish after saving run before isFinishing is read.
        Host.run(200);
        assertTrue(add.isFinishing());
    }

    /**
     * setText triggers the screen's text listeners, the same as typing would.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Advancing 700 ms before the click and 200 ms after lets pending work run. The toast or
     * request the click starts is then in place before the caller asserts.
     */
    private static void save(Activity a) {
        Host.run(700);
        a.findViewById(R.id.save).performClick();
        Host.run(200);
    }
}
