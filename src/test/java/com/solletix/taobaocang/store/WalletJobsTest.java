/*
 * Tests the store's funds, withdrawals and ledgers, and the user's clouds and savings, against the
 * test server's seeded rows. Before each test, signIn signs in and keeps capitals row 501 as
 * funds. It also sets user 1001's certification to status 1, so withdrawals are not blocked, and
 * clears the codes. Screens are opened with open, or reached by tapping from FundManageActivity
 * and waiting with Host.next. Assertions compare the text shown with seeded values and read back
 * the server rows that the app changed.
 */
package com.solletix.taobaocang.store;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solletix.taobaocang.Host;
import com.solletix.taobaocang.R;
import com.solletix.taobaocang.activity.AccountPickUpActivity;
import com.solletix.taobaocang.activity.AccountRecordActivity;
import com.solletix.taobaocang.activity.FinancialDetailsActivity;
import com.solletix.taobaocang.activity.FinancialListActivity;
import com.solletix.taobaocang.activity.FundManageActivity;
import com.solletix.taobaocang.activity.MyGJCoinActivity;
import com.solletix.taobaocang.activity.SaveMoneyRecordActivity;
import com.solletix.taobaocang.activity.SettlementIncomeActivity;
import com.solletix.taobaocang.activity.StoreIdentificationActivity;
import com.solletix.taobaocang.activity.WithdrawAccountActivity;
import com.solletix.taobaocang.activity.WithdrawMoneyActivity;
import com.solletix.taobaocang.activity.WithdrawMoneyDetailsActivity;
import com.solletix.taobaocang.activity.WithdrawMoneyRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.solletix.taobaocang.store.Ui.*;
import static org.junit.Assert.*;

/** The store's funds, withdrawals and ledgers, and the user's clouds and savings. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    private JsonObject funds, auth;

    @Before
    public void signIn() {
        Host.signIn();
        funds = row("capitals", "capitalId", "501");
        auth = row("storeAuths", "userId", "1001");
        auth.addProperty("status", 1);
        Host.server().state.codes.clear();
    }

    /**
     * Extras are given as key and value pairs: "a", "1", "b", "2" gives two extras; an odd count
     * fails on the last key.
     */
    private static Activity open(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(Host.app(), screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Host.launch(intent);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void fundOverviewShowsBalancesAndSendsTheUncertifiedToCertify() {
        Activity a = open(FundManageActivity.class);
        // Polls until the loaded balance matches the fee in capitals row 501.
        Host.until(() -> text(a, R.id.tv_use_money).equals(funds.get("fee").getAsString()), 5000);
        assertEquals("88.50", text(a, R.id.tv_clsd_money));
        assertEquals("40.00", text(a, R.id.tv_no_settlement_money));
        // Dropping the status to 0 after loading makes the withdraw button ask for certification
        // first.
        auth.addProperty("status", 0);
        tap(v(a, R.id.tv_withdraw));
        assertEquals("提现需要完成店铺认证，是否立即去认证？", ((TextView) dialog().findViewById(R.id.tv_hint)).getText().toString());
        tapInDialog(R.id.tv_sure);
        assertNotNull(Host.next(StoreIdentificationActivity.class, 3000));
    }

    @Test
    public void withdrawIsCheckedConfirmedAndBooked() {
        Activity fund = open(FundManageActivity.class);
        Host.until(() -> text(fund, R.id.tv_use_money).equals(funds.get("fee").getAsString()), 5000);
        // The balance before the withdrawal, compared after it is booked.
        double before = funds.get("fee").getAsDouble();
        tap(v(fund, R.id.tv_withdraw));
        Activity a = Host.next(WithdrawMoneyActivity.class, 3000);
        Host.until(() -> !text(a, R.id.tv_account_name).isEmpty(), 3000);
        assertEquals("可提现金额:¥" + funds.get("fee").getAsString(), text(a, R.id.tv_amount_of_withdrawal));
        type(a, R.id.et_money, "50");
        tap(v(a, R.id.bt_send));
        // Amounts below 100.00 are refused; 99999 exceeds the balance; 200 reaches the confirm
        // dialog.
        assertEquals("提现金额低于100.00时不可提现", toast());
        type(a, R.id.et_money, "99999");
        tap(v(a, R.id.bt_send));
        assertEquals("提现金额超限，请重新输入", toast());
        type(a, R.id.et_money, "200");
        tap(v(a, R.id.bt_send));
        assertEquals("¥200", ((TextView) dialog().findViewById(R.id.tv_money)).getText().toString());
        // For 200, the confirm dialog shows a service charge of ¥2.00.
        assertEquals("¥2.00", ((TextView) dialog().findViewById(R.id.service_charge)).getText().toString());
        tapInDialog(R.id.dialog_rightbutton);
        Host.until(a::isFinishing, 3000);
        // The balance drops by exactly the 200 withdrawn, with the charge not taken on top.
        assertEquals(before - 200, funds.get("fee").getAsDouble(), 0.001);
        com.google.gson.JsonArray draws = Host.server().state.table("drawRecords");
        // The newest draw record is the last element of the table.
        assertEquals("200.00", draws.get(draws.size() - 1).getAsJsonObject().get("drawAmount").getAsString());
        assertEquals("2.00", draws.get(draws.size() - 1).getAsJsonObject().get("poundage").getAsString());
    }

    @Test
    public void withdrawAccountIsChangedWithACode() {
        Activity a = open(WithdrawAccountActivity.class);
        // The seeded account number shows first.
        Host.until(() -> text(a, R.id.tv_receive_number).equals("6222000011112222"), 5000);
        tap(v(a, R.id.tv_right));
        type(a, R.id.et_collection_number, "62220");
        tap(v(a, R.id.tv_verification_code));
        // A 5-digit account is outside the 6 to 20 length and is refused before any code is sent.
        assertEquals("收款账号长度需在6-20位之间", toast());
        type(a, R.id.et_collection_number, "6222000099998888");
        // Waits 900 ms on top of tap's 700 ms before asking for a code again.
        Host.run(900);
        tap(v(a, R.id.tv_verification_code));
        Host.until(() -> code() != null, 3000);
        type(a, R.id.et_code, code());
        tap(v(a, R.id.bt_send));
        Host.until(a::isFinishing, 3000);
        assertEquals("更改成功", toast());
        // The new account is saved into deposits row 701.
        assertEquals("6222000099998888", row("deposits", "depositId", "701").get("bankAccount").getAsString());
    }

    @Test
    public void withdrawRecordOpensItsDetail() {
        JsonObject r = new JsonObject();
        // The record carries every field the detail screen shows; createTime is in epoch
        // milliseconds.
        for (String[] kv : new String[][]{{"depositDetailId", "9701"}, {"userId", "1001"}, {"capitalId", "501"}, {"depositNo", "D9701"},
                {"drawAmount", "150.00"}, {"poundage", "0.90"}, {"statusStr", "审核中"}, {"drawInfo", "提现至招商银行"},
                {"bankAccount", "6222000011112222"}, {"collectionAccount", "老用户"}, {"content", ""}})
            r.addProperty(kv[0], kv[1]);
        r.addProperty("createTime", 1700000000000L);
        Host.server().state.table("drawRecords").add(r);
        Activity fund = open(FundManageActivity.class);
        Host.until(() -> !text(fund, R.id.tv_use_money).isEmpty(), 5000);
        tap(v(fund, R.id.rl_record));
        Activity list = Host.next(WithdrawMoneyRecordActivity.class, 3000);
        // The record added last is expected as the last row of the list.
        tapLastRow(list);
        Activity detail = Host.next(WithdrawMoneyDetailsActivity.class, 3000);
        Host.until(() -> text(detail, R.id.tv_withdraw_id).equals("D9701"), 3000);
        assertEquals("¥150.00", text(detail, R.id.tv_withdraw_money));
        assertEquals("审核中", text(detail, R.id.tv_state));
        // tv_account_name shows a fixed label, not the record's collectionAccount value.
        assertEquals("收款账户", text(detail, R.id.tv_account_name));
    }

    @Test
    public void ledgerEntryOpensItsDetail() {
        Activity fund = open(FundManageActivity.class);
        Host.until(() -> !text(fund, R.id.tv_use_money).isEmpty(), 5000);
        tap(v(fund, R.id.rl_detail));
        Activity list = Host.next(FinancialListActivity.class, 3000);
        tapLastRow(list); // the oldest: the seeded order income
        Activity detail = Host.next(FinancialDetailsActivity.class, 3000);
        Host.until(() -> text(detail, R.id.tv_money).equals("+88.50"), 3000);
        assertEquals("订单收入", text(detail, R.id.tv_type));
        assertEquals("O5001", text(detail, R.id.tv_order_id));
        // The balance stored with that ledger entry.
        assertEquals("¥1288.50", text(detail, R.id.tv_balance));
    }

    @Test
    public void settledAndPendingIncomeListTheirOrders() {
        Activity fund = open(FundManageActivity.class);
        Host.until(() -> !text(fund, R.id.tv_use_money).isEmpty(), 5000);
        tap(v(fund, R.id.ll_clsd_income));
        Activity settled = Host.next(SettlementIncomeActivity.class, 3000);
        Host.until(() -> text(settled, R.id.tv_total_money).equals("88.50"), 3000);
        assertEquals("已结算收入", text(settled, R.id.tv_title));
        assertEquals("¥ 299", ((TextView) row(settled, R.id.rv_list, 0).findViewById(R.id.tv_price)).getText().toString());
        // The fund screen is still alive behind the first list, so its pending row opens a second
        // SettlementIncomeActivity.
        tap(v(fund, R.id.ll_no_settlement_income));
        Activity pending = Host.next(SettlementIncomeActivity.class, 3000);
        Host.until(() -> text(pending, R.id.tv_total_money).equals("40.00"), 3000);
        assertEquals("¥ 199", ((TextView) row(pending, R.id.rv_list, 0).findViewById(R.id.tv_price)).getText().toString());
    }

    @Test
    public void cloudsAreCashedOutWithACodeAndListed() {
        JsonObject clouds = row("capitals", "capitalId", "502");
        Activity mine = open(MyGJCoinActivity.class);
        // The balance is shown as a whole number: a fee of 123.9 is cast to the int 123 and shown
        // as "123".
        Host.until(() -> text(mine, R.id.tv_all_coin).equals("" + (int) clouds.get("fee").getAsDouble()), 5000);
        tap(v(mine, R.id.tvPickUp));
        Activity a = Host.next(AccountPickUpActivity.class, 3000);
        Host.run(1000);
        type(a, R.id.etReceiverAccount, "wx_user01");
        type(a, R.id.etReceiverName, "老用户");
        type(a, R.id.etCount, "50");
        tap(v(a, R.id.btnSubmit));
        // 50 is below the 100-cloud minimum; 99999 is more than the balance.
        assertEquals("最少100云朵起提", toast());
        type(a, R.id.etCount, "99999");
        tap(v(a, R.id.btnSubmit));
        assertEquals("提现云朵数已超限", toast());
        type(a, R.id.etCount, "200");
        tap(v(a, R.id.btnSubmit));
        // The first confirm requests a code; once it exists, it is typed into the latest dialog
        // and confirmed again.
        tapInDialog(R.id.dialog_rightbutton);
        Host.until(() -> code() != null, 3000);
        ((EditText) dialog().findViewById(R.id.dEtVerCode)).setText(code());
        tapInDialog(R.id.dialog_rightbutton);
        Host.until(a::isFinishing, 3000);
        JsonObject cashOut = row("cloudWithdraws", "userId", "1001");
        assertEquals(200, cashOut.get("withdrawYunduoCount").getAsInt());
        assertEquals("wx_user01", cashOut.get("bankNum").getAsString());
        // tv_right opens the cash-out records, which must list this withdrawal.
        tap(v(a, R.id.tv_right));
        Activity records = Host.next(AccountRecordActivity.class, 3000);
        Host.until(() -> Host.texts(records).containsAll(java.util.Arrays.asList("提现至wx_user01", "减扣云朵200")), 5000);
    }

    @Test
    public void savingsRecordShowsTotals() {
        Activity a = open(SaveMoneyRecordActivity.class);
        // The totals come from the seeded savings data and appear after loading, so the first one
        // is polled.
        Host.until(() -> text(a, R.id.tv_save_money).equals("¥36.00"), 5000);
        assertEquals("¥299.00", text(a, R.id.tv_all_consume));
        assertTrue(text(a, R.id.tv_join_time).startsWith("从2020-09-14成为黑卡会员"));
        assertEquals("意式经典针织衫", ((TextView) row(a, R.id.rv_list, 0).findViewById(R.id.tv_item_name)).getText().toString());
    }
}
