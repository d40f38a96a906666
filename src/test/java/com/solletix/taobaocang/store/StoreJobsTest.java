/*
 * Tests the signed-in user's store screens against the in-memory test server. Before each test,
 * signIn signs in, keeps user 1001's stores row in store and empties the server's issued codes.
 * Assertions read the same JsonObject rows the server state holds, so a change the app saves
 * appears in them without a reload. Some tests prepare server rows first, for example a refused
 * certification or a copied product, so each scenario starts from a known state. Screens are
 * driven with the Ui helpers; each tap carries a 700 ms wait, and the extra Host.run pauses give
 * list loads time to finish before rows are touched.
 */
package com.solletix.taobaocang.store;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.activity.AddStoreSetInfoActivity;
import com.solletix.taobaocang.activity.StoreGoodsManagerActivity;
import com.solletix.taobaocang.activity.StoreIdentificationActivity;
import com.solletix.taobaocang.activity.StoreManagerActivity;
import com.solletix.taobaocang.activity.StoreManagerEditAboutActivity;
import com.solletix.taobaocang.activity.StoreManagerEditNameActivity;
import com.solletix.taobaocang.activity.StorePriceManagerActivity;
import com.solletix.taobaocang.activity.StoreMoveStandActivity;
import com.solletix.taobaocang.activity.StoreStandDetialActivity;
import com.solletix.taobaocang.activity.StoreStandManagerActivity;
import com.solletix.taobaocang.activity.TitleFragmentAcivity;
import com.solletix.taobaocang.manager.AddStoreGoodsMannager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static com.solletix.taobaocang.store.Ui.*;
import static org.junit.Assert.*;

/** The user's own store: its home, settings, certification, goods and mark-up templates. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
    /**
     * User 1001's stores row as the server holds it; it is fetched again before each test.
     */
    private JsonObject store;

    @Before
    public void signIn() {
        Host.signIn();
        store = row("stores", "userId", "1001");
        // With codes cleared, code() returns null until a code is sent during this test, which the
        // certification test waits on.
        Host.server().state.codes.clear();
    }

    /** The store home as 我的 opens it (its row 我的店铺). */
    private static Activity storeHome() {
        // HomeActivity is opened on tab 3, the tab that holds the tv_store row; the short run lets
        // the tab appear before the click.
        Activity me = Host.launch(new android.content.Intent(Host.app(), com.solletix.taobaocang.activity.HomeActivity.class).putExtra("EXTRA_INT", 3));
        Host.run(300);
        me.findViewById(R.id.tv_store).performClick();
        // The store home is hosted in a TitleFragmentAcivity, which is what the click starts.
        return Host.next(TitleFragmentAcivity.class, 3000);
    }

    @Test
    public void storeHomeShowsTheStoreAndOpensItsSettings() {
        Activity home = storeHome();
        Host.until(() -> Host.texts(home).contains(store.get("storeName").getAsString()), 5000);
        assertTrue(Host.texts(home).contains(store.get("introduction").getAsString()));
        int[] tabs = {R.id.ll_tab1, R.id.ll_tab2, R.id.ll_tab3, R.id.ll_tab4, R.id.ll_tab5, R.id.ll_tab6, R.id.ll_tab7, R.id.ll_tab8};
        String[] labels = {"添加商品", "商品管理", "展位管理", "订单管理", "加价模板", "资金管理", "店铺设置", "小程序"};
        for (int i = 0; i < tabs.length; i++) { // each tab is labelled by what it opens
            ArrayList<View> found = new ArrayList<>();
            v(home, tabs[i]).findViewsWithText(found, labels[i], View.FIND_VIEWS_WITH_TEXT);
            // Each tab must contain exactly one view with its label; the label is the failure
            // message, so a broken tab names itself.
            assertEquals(labels[i], 1, found.size());
        }
        tap(v(home, R.id.ll_tab7));
        StoreManagerActivity settings = Host.next(StoreManagerActivity.class, 3000);
        // The settings screen fills these fields after loading, so each status is polled rather
        // than read once.
        Host.until(() -> "已认证".equals(Ui.<android.widget.TextView>v(settings, R.id.shop_phone).getText().toString()), 5000);
        Host.until(() -> "已添加".equals(Ui.<android.widget.TextView>v(settings, R.id.tv_extract_state).getText().toString()), 5000);
    }

    @Test
    public void settingsRenameTheStoreAndRewriteItsIntro() {
        Activity home = storeHome();
        // Waits for the store home to load before opening its settings.
        Host.run(1500);
        tap(v(home, R.id.ll_tab7));
        StoreManagerActivity settings = Host.next(StoreManagerActivity.class, 3000);
        tap(v(settings, R.id.rl_shop_name));
        Activity name = Host.next(StoreManagerEditNameActivity.class, 3000);
        type(name, R.id.et_name, "潮流小铺");
        assertTrue(v(name, R.id.iv_delete).isShown()); // text can be cleared
        tap(v(name, R.id.bt_save));
        Host.until(name::isFinishing, 3000);
        assertEquals("设置成功", toast());
        // The toast shows the save was answered, and the server's row now holds the new name.
        assertEquals("潮流小铺", store.get("storeName").getAsString());

        tap(v(settings, R.id.rl_shop_about));
        Activity about = Host.next(StoreManagerEditAboutActivity.class, 3000);
        type(about, R.id.et_about, "只卖正品");
        tap(v(about, R.id.bt_save));
        Host.until(about::isFinishing, 3000);
        assertEquals("只卖正品", store.get("introduction").getAsString());
        // Editing the introduction must leave the name saved just before unchanged.
        assertEquals("潮流小铺", store.get("storeName").getAsString());
    }

    @Test
    public void refusedCertificationIsResubmittedWithACodeAndGoesUnderReview() {
        JsonObject auth = row("storeAuths", "userId", "1001");
        // Status 2 with a content reason puts the seeded certification in the refused state, which
        // the screen shows as "失败原因：" followed by the reason.
        auth.addProperty("status", 2);
        auth.addProperty("content", "照片不清晰");
        StoreIdentificationActivity a = (StoreIdentificationActivity) Host.launch(new android.content.Intent(Host.app(), StoreIdentificationActivity.class));
        Host.until(() -> Host.texts(a).contains("失败原因：照片不清晰"), 5000);
        tap(v(a, R.id.tv_reauthentication));
        tap(v(a, R.id.tv_verification_code));
        // Asking for a code checks the form first; with every field empty, the first complaint is
        // the missing company name.
        assertEquals("请输入企业名称", toast());
        type(a, R.id.et_company_name, "潮流服饰");
        type(a, R.id.et_company_number, "9131");
        // Waits 900 ms on top of tap's 700 ms before asking for a code again.
        Host.run(900);
        tap(v(a, R.id.tv_verification_code));
        // "9131" is rejected as a licence number before any code is sent.
        assertEquals("营业执照号输入有误", toast());
        type(a, R.id.et_company_number, "91310000123456X");
        type(a, R.id.et_company_user_name, "王小明");
        a.setImgUrl1("licence.png"); // as the photo uploads answer
        a.setImgUrl2("face.png");
        a.setImgUrl3("back.png");
        Host.run(900);
        tap(v(a, R.id.tv_verification_code));
        Host.until(() -> code() != null, 3000);
        type(a, R.id.et_code, code());
        assertTrue(v(a, R.id.bt_send).isEnabled());
        tap(v(a, R.id.bt_send));
        Host.until(() -> v(a, R.id.submit_identification).getVisibility() == View.VISIBLE, 3000);
        // Submitting set the row back to status 0 and stored the company name typed above.
        assertEquals(0, auth.get("status").getAsInt());
        assertEquals("潮流服饰", auth.get("companyName").getAsString());
        auth.addProperty("status", 1);
    }

    @Test
    public void chosenPlatformGoodsAreAddedAtTheDefaultMarkUp() {
        // A StoreManagerActivity is set up first; the add call below then starts
        // AddStoreSetInfoActivity.
        Robolectric.buildActivity(StoreManagerActivity.class).setup();
        AddStoreGoodsMannager.getInstance().add(new ArrayList<>(Arrays.asList("3003")), 4);
        Activity a = Host.next(AddStoreSetInfoActivity.class, 3000);
        Host.run(1500);
        tap(v(a, R.id.bt_add));
        Host.until(a::isFinishing, 3000);
        // The first storeProducts row for product 3003, which adding the goods created.
        JsonObject added = row("storeProducts", "productId", "3003");
        assertEquals("1001", added.get("userId").getAsString());
        assertEquals("7440.00", added.get("storeSellPriceCny").getAsString()); // 6200 + 20%
        assertEquals("3", added.get("storeNum").getAsString()); // its sizes' stocks, 1 + 2
    }

    @Test
    public void chosenStoreGoodsAreRepricedByATemplate() {
        // Gives store product 431 a known price, so the template's result can be checked exactly.
        JsonObject p = row("storeProducts", "storeProductId", "431");
        p.addProperty("storeSellPriceCny", "300.00");
        Activity a = Host.launch(new android.content.Intent(Host.app(), StoreGoodsManagerActivity.class));
        // Polls until product 431 is in the list's adapter data.
        Host.until(() -> at(a, 431) >= 0, 5000);
        tap(v(a, R.id.bt_manage));
        tap(v(a, R.id.modify));
        // With no row selected, modify shows only a toast and opens no dialog.
        assertEquals("您还没有选择商品", toast());
        tap(row(a, R.id.rv_list, at(a, 431)));
        tap(v(a, R.id.modify));
        tapInDialog(R.id.dialog_rightbutton);
        assertEquals("修改成功", toast());
        // Confirming the template takes the row from 300.00 to 358.80.
        assertEquals("358.80", p.get("storeSellPriceCny").getAsString());
    }

    @Test
    public void chosenStoreGoodsGoOffTheShelfIntoAShowcaseAndAreDeleted() {
        // A copy of 431 under id 9432 with empty columnIds, so it belongs to no showcase and
        // nothing done to it touches 431.
        JsonObject p = row("storeProducts", "storeProductId", "431").deepCopy();
        p.addProperty("storeProductId", 9432);
        p.addProperty("columnIds", "");
        Host.server().state.table("storeProducts").add(p);
        Activity a = Host.launch(new android.content.Intent(Host.app(), StoreGoodsManagerActivity.class));
        Host.until(() -> at(a, 9432) >= 0, 5000);
        tap(v(a, R.id.bt_manage));
        tap(row(a, R.id.rv_list, at(a, 9432)));
        tap(v(a, R.id.down));
        assertEquals("确定要下架选中的所有商品吗？", ((android.widget.TextView) dialog().findViewById(R.id.tv_hint)).getText().toString());
        tapInDialog(R.id.tv_sure);
        // The off-shelf action writes status 2 to the server row.
        Host.until(() -> p.get("status").getAsInt() == 2, 3000);

        // After going off the shelf, 9432 must be listed under tab_2.
        tap(v(a, R.id.tab_2));
        Host.until(() -> at(a, 9432) >= 0, 5000);
        tap(v(a, R.id.bt_manage));
        tap(row(a, R.id.rv_list, at(a, 9432)));
        tap(v(a, R.id.stand));
        android.support.v7.widget.RecyclerView stands = dialog().findViewById(R.id.stand_rv);
        tap(row(stands, 1)); // the first showcase, below the header
        // The adapter's data has no header, so data index 0 is the showcase at list position 1
        // tapped above.
        String chosen = ((com.solletix.taobaocang.bean.AdvanceListBean) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) stands.getAdapter()).getData().get(0)).getId() + "";
        tapInDialog(R.id.bt_confirm);
        assertEquals("加入成功", toast());
        // Joining one showcase leaves columnIds holding that showcase's id alone.
        assertEquals(chosen, p.get("columnIds").getAsString());

        // The list reloads after joining, so the test waits for 9432 again before entering manage
        // mode.
        Host.until(() -> at(a, 9432) >= 0, 5000);
        tap(v(a, R.id.bt_manage));
        tap(row(a, R.id.rv_list, at(a, 9432)));
        tap(v(a, R.id.delete));
        tapInDialog(R.id.tv_sure);
        assertEquals("删除成功", toast());
        // Deleting removes the row from the server table, not just from the list.
        assertNull(row("storeProducts", "storeProductId", "9432"));
    }

    /** Where a store product is in the list shown. */
    private static int at(Activity a, int storeProductId) {
        // Reads the adapter's data rather than views, so rows not yet laid out count too; -1 means
        // absent, which callers poll on.
        java.util.List<?> data = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) ((android.support.v7.widget.RecyclerView) v(a, R.id.rv_list)).getAdapter()).getData();
        for (int i = 0; i < data.size(); i++)
            if (((com.solletix.taobaocang.bean.StroeProductBean) data.get(i)).getStoreProductId() == storeProductId) return i;
        return -1;
    }

    @Test
    public void showcasesAreCreatedRenamedFilledToppedEmptiedAndDeleted() {
        // Adds product 9431 with empty columnIds, so it sits in no showcase.
        JsonObject p = com.google.gson.JsonParser.parseString("{\"storeProductId\":9431,\"userId\":1001,\"productId\":\"4\",\"productName\":\"羊毛围巾\","
                + "\"costPriceCny\":100,\"storeSellPriceCny\":\"120.00\",\"status\":1,\"columnIds\":\"\",\"storeNum\":\"3\",\"sizes\":\"\",\"profit\":\"20.00\",\"topTime\":0}").getAsJsonObject();
        Host.server().state.table("storeProducts").add(p);
        Activity a = Host.launch(new android.content.Intent(Host.app(), StoreStandManagerActivity.class));
        Host.run(1500);
        tap(v(a, R.id.bt_add_goods));
        ((android.widget.EditText) dialog().findViewById(R.id.et_content)).setText("新款");
        tapInDialog(R.id.dialog_rightbutton);
        // The new showcase is found by name; the same object is checked after the rename.
        JsonObject col = row("storeColumns", "name", "新款");
        assertNotNull(col);
        // Row 0 is taken to be the showcase just created.
        tap(row(a, R.id.rv_list, 0).findViewById(R.id.iv_modify));
        ((android.widget.EditText) dialog().findViewById(R.id.et_content)).setText("新款上市");
        tapInDialog(R.id.dialog_rightbutton);
        assertEquals("新款上市", col.get("name").getAsString());

        tap(row(a, R.id.rv_list, 0).findViewById(R.id.rl_content_up));
        Activity detail = Host.next(StoreStandDetialActivity.class, 3000);
        tap(v(detail, R.id.bt_add));
        Activity move = Host.next(StoreMoveStandActivity.class, 3000);
        Host.run(1000);
        tap(row(move, R.id.rv_list, 0));
        tap(v(move, R.id.tv_right));
        assertEquals("加入成功", toast());
        String id = col.get("id").getAsString();
        JsonObject moved = null;
        // Wrapping both sides in commas makes the match whole: id 5 would otherwise match "15,25",
        // but ",5," is not in ",15,25,". The loop keeps the last matching row.
        for (com.google.gson.JsonElement e : Host.server().state.table("storeProducts"))
            if (("," + e.getAsJsonObject().get("columnIds").getAsString() + ",").contains("," + id + ",")) moved = e.getAsJsonObject();
        assertNotNull(moved);
        // Relaunching from the same intent gives a showcase screen that loads its goods afresh,
        // including the one just added.
        detail = Host.launch(detail.getIntent()); // back on the showcase, as reloaded
        Host.run(1000);
        tap(v(detail, R.id.bt_manage));
        tap(row(detail, R.id.rv_list, 0).findViewById(R.id.bag_llayout));
        tap(v(detail, R.id.tv_top));
        // Topping the goods writes a positive topTime to the server row.
        assertTrue(moved.get("topTime").getAsLong() > 0);
        tap(row(detail, R.id.rv_list, 0).findViewById(R.id.btnDelete));
        tapInDialog(R.id.tv_sure);
        // Removing the goods from the showcase drops its id from columnIds.
        assertFalse(moved.get("columnIds").getAsString().contains(id));

        // Reopens the showcase list so row 0 reflects the current data.
        a = Host.launch(a.getIntent());
        Host.run(1000);
        tap(row(a, R.id.rv_list, 0).findViewById(R.id.iv_delete));
        tapInDialog(R.id.tv_sure);
        // Deleting the showcase removes its storeColumns row.
        assertNull(row("storeColumns", "id", id));
    }

    /** A showcase dragged to the top keeps its place once done is tapped. */
    @Test
    public void draggedShowcaseOrderIsSaved() {
        Activity a = Host.launch(new android.content.Intent(Host.app(), StoreStandManagerActivity.class));
        Host.run(1500);
        tap(v(a, R.id.bt_manage));
        android.support.v7.widget.RecyclerView rv = v(a, R.id.rv_list);
        // Called for its layout, so view holders exist for positions 0 and 1 before the drag.
        row(rv, 1);
        com.chad.library.adapter.base.BaseItemDraggableAdapter<?, ?> stands = (com.chad.library.adapter.base.BaseItemDraggableAdapter<?, ?>) rv.getAdapter();
        String top = id(stands.getData().get(0)), second = id(stands.getData().get(1));
        // as the touch helper reports a drag by the handle
        stands.onItemDragStart(rv.findViewHolderForAdapterPosition(1));
        // Moving holder 1 onto holder 0 swaps them in the adapter data, so the former second
        // showcase becomes the first.
        stands.onItemDragMoving(rv.findViewHolderForAdapterPosition(1), rv.findViewHolderForAdapterPosition(0));
        stands.onItemDragEnd(rv.findViewHolderForAdapterPosition(0));
        tap(v(a, R.id.tv_right));
        // After saving with tv_right, the moved showcase's sortNum must be greater than the former
        // first one's.
        Host.until(() -> row("storeColumns", "id", second).get("sortNum").getAsInt() > row("storeColumns", "id", top).get("sortNum").getAsInt(), 3000);
    }

    private static String id(Object stand) {
        // Turns the bean's id into a string, the form the server lookups take.
        return ((com.solletix.taobaocang.bean.AdvanceListBean) stand).getId() + "";
    }

    /** The store's mini-program code is saved and shared, and the share reported. */
    @Test
    public void miniProgramCodeIsSavedAndSharedAndTheShareReported() {
        Activity home = storeHome();
        Host.until(() -> Host.texts(home).contains(store.get("storeName").getAsString()), 5000);
        tap(v(home, R.id.ll_tab8));
        Activity mini = Host.next(com.solletix.taobaocang.activity.StoreSmallAppActivity.class, 3000);
        assertEquals(store.get("storeName").getAsString(), Ui.<android.widget.TextView>v(mini, R.id.name).getText().toString());
        Host.until(() -> Ui.<android.widget.ImageView>v(mini, R.id.iv_code).getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) Ui.<android.widget.ImageView>v(mini, R.id.iv_code).getDrawable()).getBitmap().getWidth() == 240, 5000); // the store's code, served
        // Grants storage permissions in advance, so saving the image runs straight through instead
        // of stopping at a permission request.
        org.robolectric.Shadows.shadowOf(Host.app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(v(mini, R.id.tv_save_img));
        assertEquals("保存成功", toast());
        tap(v(mini, R.id.tv_share_img));
        // Sharing records a shares row with shareType 5 on the server.
        Host.until(() -> row("shares", "shareType", "5") != null, 3000);
    }

    @Test
    public void priceTemplatesAreAddedAndTheLastOneIsKept() {
        Activity a = Host.launch(new android.content.Intent(Host.app(), StorePriceManagerActivity.class));
        Host.run(1500);
        // Deleting the only template is refused; the hint appears in a dialog, and the dialog is
        // then dismissed.
        tap(row(a, R.id.rv_list, 0).findViewById(R.id.iv_delete));
        tapInDialog(R.id.tv_sure);
        assertEquals("您至少需要有一个加价模板", ((android.widget.TextView) dialog().findViewById(R.id.tv_hint)).getText().toString());
        dialog().dismiss();

        tap(v(a, R.id.bt_add_goods));
        tapInDialog(R.id.dialog_rightbutton);
        // Confirming the add dialog with no input shows this toast and adds nothing.
        assertEquals("输入不能为空", toast());
        // After the fixed-amount option is chosen, the template saved with 15 has type 2.
        tapInDialog(R.id.tv_fixation);
        ((android.widget.EditText) dialog().findViewById(R.id.et_input)).setText("15");
        tapInDialog(R.id.dialog_rightbutton);
        assertEquals("成功", toast());
        JsonObject added = null;
        for (com.google.gson.JsonElement e : Host.server().state.table("priceModels"))
            if (e.getAsJsonObject().get("raiseAmount").getAsInt() == 15) added = e.getAsJsonObject();
        assertNotNull(added);
        assertEquals(2, added.get("type").getAsInt());
    }
}
