// Part of the shop-server stand-in (see ShopServer): money. Each user has two capital accounts
// (capitals.json): the store's funds (kind 1, in yuan) and clouds (kind 2, ten clouds to the yuan).
// Every change is a ledger entry (capitalDetails.json); withdrawals are recorded as under review.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static shopserver.Rows.err;
import static shopserver.Rows.id;
import static shopserver.Rows.money;
import static shopserver.Rows.num;
import static shopserver.Rows.str;

final class WalletApi {
    static final int STORE = 1, CLOUDS = 2;
    /** Store withdrawals: minimum and fee (yuan); clouds: minimum count, fee %, monthly quota (yuan). */
    private static final double DRAW_MIN = 100, DRAW_FEE = 2, CLOUD_RATE = 5, CLOUD_QUOTA = 200;
    private static final int CLOUD_MIN = 100;

    private WalletApi() {
    }

    static void register(ShopServer s) {
        State st = s.state;
        s.route("capital/getStoreCapitalInfo", req -> {
            JsonObject user = s.user(req), cap = capital(st, user, STORE), o = new JsonObject();
            double given = 0, ungiven = 0;
            for (JsonElement e : Rows.mine(st, "profits", user)) {
                if (e.getAsJsonObject().get("given").getAsBoolean()) given += num(e.getAsJsonObject(), "profit");
                else ungiven += num(e.getAsJsonObject(), "profit");
            }
            o.addProperty("capitalId", str(cap, "capitalId"));
            o.addProperty("fee", str(cap, "fee"));
            o.addProperty("givenFee", money(given));
            o.addProperty("unGivenFee", money(ungiven));
            return o;
        });
        // Income from orders: type 1 settled, otherwise not yet settled.
        s.route("capital/getOrderProfitList", req -> {
            boolean given = "1".equals(req.get("type"));
            JsonArray rows = Rows.where(st, "profits", p -> str(p, "userId").equals(id(s.user(req))) && p.get("given").getAsBoolean() == given);
            return Rows.slice(Rows.newest(rows, "createTime"), req);
        });
        // The ledger of one account: type 1 income, 2 withdrawals, none for all.
        s.route("capital/getCapitalDetailList", req -> {
            JsonObject cap = Rows.own(st, "capitals", "capitalId", req.get("capitalId", ""), s.user(req));
            String type = req.get("type", "");
            JsonArray rows = Rows.where(st, "capitalDetails", d -> str(d, "capitalId").equals(str(cap, "capitalId"))
                    && (type.isEmpty() || str(d, "type").equals(type)));
            return Rows.slice(Rows.newest(rows, "createTime"), req);
        });
        s.route("capital/getCapitalRecordDetail", req -> {
            JsonObject d = st.find("capitalDetails", "capitalDetailId", req.get("capitalDetailId", ""));
            if (d == null) throw err("记录不存在");
            Rows.own(st, "capitals", "capitalId", str(d, "capitalId"), s.user(req));
            return d;
        });
        s.route("capital/getDepositInfo", req -> {
            JsonObject o = new JsonObject();
            o.add("depositList", Rows.mine(st, "deposits", s.user(req)));
            o.addProperty("drawIntroduction", "每日可提现一次，单笔不低于" + (int) DRAW_MIN + "元，1-3个工作日到账");
            o.addProperty("drawPoundage", money(DRAW_FEE));
            o.addProperty("drawMinAmount", money(DRAW_MIN));
            return o;
        });
        // Sets the withdraw account (one per user), confirmed by a code sent to the user's phone.
        s.route("capital/addPlatformCurrencyDeposit", req -> {
            JsonObject user = s.user(req);
            UserApi.checkCode(st, str(user, "phone"), req.get("smsCode", ""));
            JsonArray mine = Rows.mine(st, "deposits", user);
            JsonObject d = mine.size() > 0 ? mine.get(0).getAsJsonObject() : new JsonObject();
            if (mine.size() == 0) {
                d.addProperty("depositId", st.newId());
                d.addProperty("userId", user.get("id").getAsInt());
                d.addProperty("content", "");
                st.table("deposits").add(d);
            }
            for (String key : new String[]{"collectionAccount", "collectionBank", "collectionBankBranch", "bankAccount"})
                d.addProperty(key, req.get(key, ""));
            return null;
        });
        s.route("capital/checkDrawDate", req -> {
            JsonObject user = s.user(req);
            String today = Rows.today();
            for (JsonElement e : Rows.mine(st, "drawRecords", user))
                if (new SimpleDateFormat("yyyy-MM-dd").format(new Date(e.getAsJsonObject().get("createTime").getAsLong())).equals(today))
                    throw err("每日只能提现一次，请明天再来");
            return null;
        });
        s.route("capital/applyPlatformCurrencyDeposit", req -> {
            JsonObject user = s.user(req), cap = capital(st, user, STORE);
            JsonObject d = Rows.own(st, "deposits", "depositId", req.get("depositId", ""), user);
            double amount;
            try {
                amount = Double.parseDouble(req.get("applyFee", ""));
            } catch (NumberFormatException e) {
                throw err("请输入正确的提现金额");
            }
            if (amount < DRAW_MIN) throw err("单笔提现不低于" + (int) DRAW_MIN + "元");
            if (amount > num(cap, "fee")) throw err("可提现余额不足");
            JsonObject r = new JsonObject();
            r.addProperty("depositDetailId", st.newId());
            r.addProperty("userId", user.get("id").getAsInt());
            r.addProperty("capitalId", cap.get("capitalId").getAsInt());
            r.addProperty("createTime", System.currentTimeMillis());
            r.addProperty("depositNo", "D" + r.get("depositDetailId").getAsString());
            r.addProperty("drawAmount", money(amount));
            r.addProperty("poundage", money(DRAW_FEE));
            r.addProperty("statusStr", "审核中");
            r.addProperty("drawInfo", "提现至" + str(d, "collectionBank"));
            for (String key : new String[]{"bankAccount", "collectionBank", "collectionAccount", "content"}) r.addProperty(key, str(d, key));
            st.table("drawRecords").add(r);
            entry(st, cap, -amount, "提现", null, null);
            return null;
        });
        s.route("capital/getDrawRecordList", req -> {
            JsonObject user = s.user(req);
            String capitalId = req.get("capitalId", "");
            JsonArray rows = Rows.where(st, "drawRecords", r -> str(r, "userId").equals(id(user)) && (capitalId.isEmpty() || str(r, "capitalId").equals(capitalId)));
            return Rows.slice(Rows.newest(rows, "createTime"), req);
        });
        s.route("capital/getDrawRecordDetail", req -> Rows.own(st, "drawRecords", "depositDetailId", req.get("depositDetailId", ""), s.user(req)));

        // Clouds.
        ShopServer.Handler clouds = req -> clouds(st, s.user(req));
        s.route("capital/getUserCapitalInfo", clouds);
        s.route("app/withdraw/queryUserYunDuoInfo", clouds);
        ShopServer.Handler checkAccount = req -> {
            s.user(req);
            if (!req.get("bankNum", "").matches("[\\w@.+-]{5,40}")) throw err("提现账号输入有误");
            if (req.get("withdrawUserName", "").trim().length() < 2) throw err("收款人姓名输入有误");
            return null;
        };
        s.route("app/withdraw/checkAccount", checkAccount);
        s.route("app/withdraw/apply", req -> {
            JsonObject user = s.user(req);
            checkAccount.handle(req);
            UserApi.checkCode(st, str(user, "phone"), req.get("validateCode", ""));
            int count = req.getInt("withdrawApplyTotal", 0);
            JsonObject info = clouds(st, user);
            if (count < CLOUD_MIN) throw err("最少" + CLOUD_MIN + "云朵起提");
            if (count > info.get("availableWithdrawCount").getAsDouble()) throw err("提现云朵数已超限");
            if (count / 10.0 > info.get("leftWithdrawAmount").getAsDouble()) throw err("提现金额已超当月可提现金额");
            JsonObject r = new JsonObject();
            r.addProperty("userId", id(user));
            r.addProperty("bankNum", req.get("bankNum", ""));
            r.addProperty("withdrawUserName", req.get("withdrawUserName", ""));
            r.addProperty("createTime", System.currentTimeMillis());
            r.addProperty("status", "审核中");
            r.addProperty("withdrawApplyTotal", count / 10.0 * (1 - CLOUD_RATE / 100));
            r.addProperty("withdrawYunduoCount", count);
            st.table("cloudWithdraws").add(r);
            entry(st, capital(st, user, CLOUDS), -count, "提现", null, null);
            return null;
        });
        s.route("app/withdraw/v2/queryWithdrawRecords", req ->
                ShopServer.listBean(Rows.slice(Rows.newest(Rows.mine(st, "cloudWithdraws", s.user(req)), "createTime"), req)));
    }

    /** The user's account of a kind, opened empty on first use. */
    static JsonObject capital(State st, JsonObject user, int kind) {
        for (JsonElement e : Rows.mine(st, "capitals", user))
            if (e.getAsJsonObject().get("kind").getAsInt() == kind) return e.getAsJsonObject();
        JsonObject c = new JsonObject();
        c.addProperty("capitalId", st.newId());
        c.addProperty("userId", user.get("id").getAsInt());
        c.addProperty("kind", kind);
        c.addProperty("fee", "0.00");
        st.table("capitals").add(c);
        return c;
    }

    /** Books an amount on an account (negative: paid out) with a ledger entry. */
    static void entry(State st, JsonObject capital, double amount, String what, String orderId, String fromUserId) {
        capital.addProperty("fee", money(num(capital, "fee") + amount));
        JsonObject d = new JsonObject();
        int id = st.newId();
        d.addProperty("capitalDetailId", id);
        d.addProperty("capitalId", capital.get("capitalId").getAsInt());
        d.addProperty("createTime", System.currentTimeMillis());
        d.addProperty("fee", money(Math.abs(amount)));
        d.addProperty("capitalFee", str(capital, "fee"));
        d.addProperty("serialType", amount < 0 ? "-" : "+");
        d.addProperty("serialTypeStr", what);
        d.addProperty("serialNumber", "S" + id);
        d.addProperty("type", amount < 0 ? 2 : 1);
        d.addProperty("orderId", orderId == null ? 0 : Integer.parseInt(orderId));
        d.addProperty("orderDetailId", orderId == null ? "" : orderId);
        d.addProperty("orderCode", "");
        d.addProperty("fromUserId", fromUserId == null ? "" : fromUserId);
        st.table("capitalDetails").add(d);
    }

    /** What a user earned on an account through another (an invited friend). */
    static double earnedFrom(State st, JsonObject user, JsonObject friend, int kind) {
        String capitalId = str(capital(st, user, kind), "capitalId");
        double sum = 0;
        for (JsonElement e : Rows.where(st, "capitalDetails", d -> str(d, "capitalId").equals(capitalId) && str(d, "fromUserId").equals(id(friend))))
            sum += num(e.getAsJsonObject(), "fee");
        return sum;
    }

    /** The clouds overview (AwardBean): balance, what may be cashed out, this month's quota left. */
    private static JsonObject clouds(State st, JsonObject user) {
        JsonObject cap = capital(st, user, CLOUDS), o = new JsonObject();
        double total = num(cap, "fee"), drawn = 0;
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        for (JsonElement e : Rows.mine(st, "cloudWithdraws", user))
            if (new SimpleDateFormat("yyyy-MM").format(new Date(e.getAsJsonObject().get("createTime").getAsLong())).equals(month))
                drawn += e.getAsJsonObject().get("withdrawYunduoCount").getAsDouble() / 10;
        int cards = 0;
        for (JsonElement e : Rows.mine(st, "cards", user)) cards += e.getAsJsonObject().get("cardAmount").getAsInt();
        o.addProperty("capitalId", str(cap, "capitalId"));
        o.addProperty("drawIntroduction", "10云朵=1元，每月可提现" + (int) CLOUD_QUOTA + "元");
        o.addProperty("drawMinAmount", String.valueOf(CLOUD_MIN));
        o.addProperty("fee", str(cap, "fee"));
        o.addProperty("totalFee", money(total / 10));
        o.addProperty("cardAmount", String.valueOf(cards));
        o.addProperty("couponCount", String.valueOf(Rows.where(st, "userCoupons", c -> str(c, "userId").equals(id(user)) && !c.get("used").getAsBoolean()).size()));
        o.addProperty("totalInviteUsers", String.valueOf(AccountApi.invitees(st, user).size()));
        o.addProperty("availableWithdrawCount", total);
        o.addProperty("comingSoonYunDuoCount", 0);
        o.addProperty("expireTime", "");
        o.addProperty("leftWithdrawAmount", CLOUD_QUOTA - drawn);
        o.addProperty("totalYunDuoCount", total);
        o.addProperty("withdrawCash", money(total / 10));
        o.addProperty("withdrawRate", CLOUD_RATE);
        o.addProperty("minWithdrawAmount", CLOUD_MIN);
        return o;
    }
}
