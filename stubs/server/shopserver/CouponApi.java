// Part of the shop-server stand-in (see ShopServer): coupons, membership cards and the VIP pages.
// coupons.json holds the coupon batches (positions they are offered at, a per-user limit and the
// stock left); userCoupons.json the coupons users hold; cards.json the cards each user holds.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import static shopserver.Rows.err;
import static shopserver.Rows.id;
import static shopserver.Rows.str;

final class CouponApi {
    private CouponApi() {
    }

    static void register(ShopServer s) {
        State st = s.state;
        // Coupons offered at a position (1 home, 2 VIP, 3 goods detail), with what the user may still claim.
        ShopServer.Handler offered = req -> {
            JsonObject user = s.user(req);
            String position = req.get("position", "");
            JsonArray out = new JsonArray();
            for (JsonElement e : st.table("coupons"))
                if (Rows.ids(str(e.getAsJsonObject(), "positions")).contains(position)) out.add(view(st, e.getAsJsonObject(), user));
            return out;
        };
        s.route("coupon/getIndexCoupons", offered);
        s.route("coupon/v2/getIndexCoupons", offered);
        // Claims one of each batch; answers how many more of the (last) batch the user may claim.
        s.route("coupon/v2/drawCoupon", req -> {
            JsonObject user = s.user(req);
            List<String> batches = Rows.ids(req.get("cpBatchNumbers", ""));
            if (batches.isEmpty()) throw err("优惠券不存在");
            int left = 0;
            for (String no : batches) {
                JsonObject batch = st.find("coupons", "cpBatchNumber", no);
                if (batch == null) throw err("优惠券不存在");
                if (view(st, batch, user).get("canGetNum").getAsInt() <= 0) throw err("优惠券已领完");
                batch.addProperty("stock", batch.get("stock").getAsInt() - 1);
                JsonObject c = batch.deepCopy();
                c.remove("positions");
                c.addProperty("id", String.valueOf(st.newId()));
                c.addProperty("userId", id(user));
                c.addProperty("cpCode", no + "-" + c.get("id").getAsString());
                c.addProperty("used", false);
                st.table("userCoupons").add(c);
                left = view(st, batch, user).get("canGetNum").getAsInt();
            }
            return left;
        });
        // The user's coupons: usable ones (status 0) first, then used (1) and expired (3).
        s.route("coupon/getMyCoupons", req -> {
            JsonObject user = s.user(req);
            JsonArray all = new JsonArray();
            long now = System.currentTimeMillis();
            for (int status : new int[]{0, 1, 3})
                for (JsonElement e : Rows.mine(st, "userCoupons", user)) {
                    JsonObject c = e.getAsJsonObject();
                    long end = c.has("endTime") ? c.get("endTime").getAsLong() : 0;
                    int st1 = c.get("used").getAsBoolean() ? 1 : end != 0 && end < now ? 3 : 0;
                    if (st1 != status) continue;
                    c = c.deepCopy();
                    c.addProperty("status", status);
                    c.addProperty("canUse", status == 0 ? 1 : 0);
                    all.add(c);
                }
            return Rows.slice(all, req);
        });

        // Cards: the user's cards by type; using one makes the user a member for its term.
        s.route("coupon/getMyCards", req -> Rows.mine(st, "cards", s.user(req)));
        s.route("coupon/useOwnCard", req -> {
            JsonObject user = s.user(req);
            JsonObject card = Rows.own(st, "cards", "cardId", req.get("cardId", ""), user);
            if (card.get("cardAmount").getAsInt() <= 0) throw err("您没有可用的黑卡");
            card.addProperty("cardAmount", card.get("cardAmount").getAsInt() - 1);
            String type = str(card, "cardType");
            long now = System.currentTimeMillis(), end = Math.max(now, user.has("endTime") ? user.get("endTime").getAsLong() : 0);
            long days = "1".equals(type) ? 30 : "2".equals(type) ? 365 : "4".equals(type) ? 7 : 0;
            if (!"3".equals(str(user, "cardType"))) {
                user.addProperty("cardType", type);
                user.addProperty("endTime", "3".equals(type) ? 0 : end + days * 86400000L);
            }
            if (!user.has("openTime") || user.get("openTime").getAsLong() == 0) user.addProperty("openTime", now);
            user.addProperty("userType", "1");
            return null;
        });
        s.route("card/v2/getCardInfo", req -> {
            List<String> types = Rows.ids(req.get("cardType", ""));
            return ShopServer.listBean(Rows.where(st, "cardInfos", c -> types.contains(str(c, "cardType"))));
        });
        // The gift page's card amounts, from the card prices: the black card as sold by the year, what
        // the year card spares against twelve month cards, what opening a year card earns the member who
        // invited, and the lifetime card (the top, gold tier).
        s.route("basis/getGiftProductPrice", req -> {
            JsonObject month = st.find("cardInfos", "cardType", "1"), year = st.find("cardInfos", "cardType", "2");
            JsonObject o = new JsonObject();
            o.addProperty("blackCardAmount", str(year, "sellPrice"));
            o.addProperty("memberSpareAmount", Rows.money(12 * Rows.num(month, "sellPrice") - Rows.num(year, "sellPrice")));
            o.addProperty("memberEarnAmount", str(year, "openearProfitValue"));
            o.addProperty("goldCardAmount", str(st.find("cardInfos", "cardType", "3"), "sellPrice"));
            return o;
        });
        // Sharing a card gives one away as a link: the card leaves the bag and a record keeps the link.
        s.route("card/v2/getShareCardUrl", req -> {
            JsonObject user = s.user(req);
            String type = req.get("cardType", "");
            JsonObject card = null;
            for (JsonElement e : Rows.mine(st, "cards", user))
                if (str(e.getAsJsonObject(), "cardType").equals(type)) card = e.getAsJsonObject();
            if (card == null || card.get("cardAmount").getAsInt() <= 0) throw err("您没有可用的黑卡");
            card.addProperty("cardAmount", card.get("cardAmount").getAsInt() - 1);
            JsonObject r = new JsonObject();
            r.addProperty("recordId", String.valueOf(st.newId()));
            r.addProperty("userId", id(user));
            r.addProperty("cardType", type);
            r.addProperty("createTime", System.currentTimeMillis());
            r.addProperty("remark", "赠送" + str(card, "cardTypeName"));
            r.addProperty("shareCardUrl", "http://web.shop.example/card/receive?recordId=" + r.get("recordId").getAsString());
            r.addProperty("statusName", "未领取");
            r.addProperty("usedUserPhone", "");
            st.table("cardRecords").add(r);
            return r;
        });
        s.route("coupon/getUserRebateList", req -> Rows.slice(Rows.newest(Rows.mine(st, "cardRecords", s.user(req)), "createTime"), req));
        // Cancelling a share not yet received gives the card back.
        s.route("coupon/cancelCardShare", req -> {
            JsonObject user = s.user(req);
            JsonObject r = Rows.own(st, "cardRecords", "recordId", req.get("recordId", ""), user);
            if (!"未领取".equals(str(r, "statusName"))) throw err("该赠送已无法取消");
            r.addProperty("statusName", "已取消");
            giveCard(st, user, str(r, "cardType"), 1);
            return r;
        });
        // Buying a card makes an unpaid card order; its pay parameters stand for both channels.
        s.route("order/v2/createCardOrder", req -> {
            JsonObject user = s.user(req);
            JsonObject info = st.find("cardInfos", "cardType", req.get("cardType", ""));
            if (info == null) throw err("会员卡不存在");
            JsonObject order = new JsonObject();
            String no = "C" + st.newId();
            order.addProperty("orderCode", no);
            order.addProperty("userId", id(user));
            order.addProperty("cardType", str(info, "cardType"));
            order.addProperty("totalFee", str(info, "sellPrice"));
            order.addProperty("payType", req.get("payType", ""));
            order.addProperty("payStatus", 0);
            order.addProperty("createTime", System.currentTimeMillis());
            st.table("cardOrders").add(order);
            JsonObject pay = new JsonObject();
            // The Alipay field here is only a bare, unsigned query string carrying the trade
            // number and amount, whereas Alipay's app payment takes a full order string signed
            // with the merchant's private key.
            pay.addProperty("aliPaySign", "out_trade_no=" + no + "&total_amount=" + str(info, "sellPrice"));
            pay.addProperty("appid", "wx_app");
            pay.addProperty("partnerid", "shop");
            pay.addProperty("prepayid", no);
            pay.addProperty("package", "Sign=WXPay");
            pay.addProperty("noncestr", no);
            pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is only the hex of the order code's Java String hash code, whereas WeChat
            // Pay's app payment expects a signature computed over the other pay fields with the
            // merchant key, so WeChat's own check would reject it.
            pay.addProperty("sign", Integer.toHexString(no.hashCode()));
            return pay;
        });

        s.route("advert/getVipAdverts", req -> st.table("vipAdverts"));
        // Savings: one record per order saved on; the totals are their sums.
        s.route("order/getSpareOrderList", req -> Rows.slice(Rows.newest(Rows.mine(st, "spareRecords", s.user(req)), "createTime"), req));
        s.route("order/getTotalSpareFee", req -> {
            JsonObject user = s.user(req);
            double spare = 0, spend = 0;
            for (JsonElement e : Rows.mine(st, "spareRecords", user)) {
                spare += Rows.num(e.getAsJsonObject(), "spareFee");
                spend += Rows.num(e.getAsJsonObject(), "spendFee");
            }
            JsonObject o = new JsonObject();
            o.addProperty("totalSpareFee", Rows.money(spare));
            o.addProperty("totalSpendFee", Rows.money(spend));
            o.addProperty("fee", Rows.money(Rows.num(WalletApi.capital(st, user, WalletApi.CLOUDS), "fee")));
            o.add("deliveryTopicInfo", st.table("spareTopics").get(0));
            o.add("taxTopicInfo", st.table("spareTopics").get(1));
            JsonArray cards = new JsonArray();
            for (JsonElement e : Rows.mine(st, "cards", user)) {
                JsonObject c = e.getAsJsonObject(), t = new JsonObject();
                t.addProperty("cardId", c.get("cardId").getAsInt());
                t.addProperty("cardType", c.get("cardType").getAsInt());
                t.addProperty("giftCount", c.get("cardAmount").getAsInt());
                t.addProperty("userId", c.get("userId").getAsInt());
                cards.add(t);
            }
            o.add("appUserCards", cards);
            return o;
        });
    }

    /** A batch as a user sees it: how many they hold and may still claim. */
    static JsonObject view(State st, JsonObject batch, JsonObject user) {
        String no = str(batch, "cpBatchNumber");
        int got = Rows.where(st, "userCoupons", c -> str(c, "userId").equals(id(user)) && str(c, "cpBatchNumber").equals(no)).size();
        JsonObject c = batch.deepCopy();
        c.remove("positions");
        c.addProperty("gotNum", got);
        c.addProperty("canGetNum", Math.max(0, Math.min(batch.get("perUser").getAsInt() - got, batch.get("stock").getAsInt())));
        c.addProperty("isReceive", got > 0);
        c.addProperty("surplus", batch.get("stock").getAsInt());
        c.addProperty("status", 0);
        c.addProperty("canUse", 1);
        return c;
    }

    /** Adds cards of a type to the user's bag. */
    static void giveCard(State st, JsonObject user, String type, int n) {
        for (JsonElement e : Rows.mine(st, "cards", user))
            if (str(e.getAsJsonObject(), "cardType").equals(type)) {
                e.getAsJsonObject().addProperty("cardAmount", e.getAsJsonObject().get("cardAmount").getAsInt() + n);
                return;
            }
        JsonObject info = st.find("cardInfos", "cardType", type);
        JsonObject c = new JsonObject();
        c.addProperty("cardId", String.valueOf(st.newId()));
        c.addProperty("userId", id(user));
        c.addProperty("cardType", type);
        c.addProperty("cardAmount", n);
        c.addProperty("cardTypeName", info == null ? "" : str(info, "cardTypeName"));
        c.addProperty("description", info == null ? "" : str(info, "saleRules"));
        c.addProperty("status", "1");
        c.addProperty("canUse", "1");
        st.table("cards").add(c);
    }
}
