// Part of the shop-server stand-in (see ShopServer): the bag, addresses, delivery fees, orders, payment
// and lading bills, over charts.json, addresses.json, orders.json and giftVouchers.json. Payments are
// never confirmed here: an order counts as paid only after a test's own ShopServer.markOrderPaid.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static shopserver.GoodsApi.str;
import static shopserver.GoodsApi.num;
import static shopserver.GoodsApi.obj;

/**
 * Each call to register adds bag, address, order, payment and voucher routes to the ShopServer,
 * and all of them work on State tables that they share. createOrder carries most of the work:
 * createGiftOrder and aquireGift rewrite the request parameters and then call it, and lines, price
 * and killing turn orderDetail JSON into priced goods and stock rows. Placing an order takes the
 * ordered count off each stock's storeNumber. Only markPaid and aquireGift move an order to status
 * 1 with payStatus 2.
 */
final class BagOrderApi {
    private BagOrderApi() {
    }

    /** Delivery and tax totals a card holder would save per month; PurchaseActivity offers the card past it. */
    private static final double MONTH_CARD_PRICE = 30;

    static void register(ShopServer s) {
        State st = s.state;

        // ---- the bag: productDetail is "productStockId,count" entries joined by ";"; type 1 adds, 2 sets the count ----
        s.route("user/addChart", req -> {
            JsonObject user = s.user(req), g = GoodsApi.goods(st, req.get("productId", ""));
            for (String entry : req.get("productDetail", "").split(";")) {
                String[] p = entry.split(",");
                JsonObject stock = GoodsApi.stock(g, p[0].trim());
                int count = p.length > 1 ? Integer.parseInt(p[1].trim()) : 1;
                JsonObject row = null;
                for (JsonObject c : mine(st, "charts", user)) if (str(c, "productStockId").equals(str(stock, "productStockId"))) row = c;
                int total = "2".equals(req.get("type")) ? count : (row == null ? 0 : row.get("num").getAsInt()) + count;
                if (total > stock.get("storeNumber").getAsInt()) throw new ShopServer.ApiError(ShopServer.ERROR, "库存不足");
                if (row == null) st.table("charts").add(row = obj("chartId", String.valueOf(st.newId()), "userId", user.get("id"),
                        "productId", g.get("productId"), "productStockId", stock.get("productStockId")));
                row.addProperty("num", total);
            }
            return null;
        });
        s.route("user/delChart", req -> {
            List<String> ids = Arrays.asList(req.get("chartIds", "").split(","));
            for (JsonObject c : mine(st, "charts", s.user(req))) if (ids.contains(str(c, "chartId"))) st.table("charts").remove(c);
            return null;
        });
        s.route("product/queryChartProducts", req -> {
            JsonArray out = new JsonArray();
            List<JsonObject> rows = mine(st, "charts", s.user(req));
            for (JsonObject c : GoodsApi.slice(rows, req)) {
                JsonObject g = GoodsApi.goods(st, str(c, "productId")), stock = GoodsApi.stock(g, str(c, "productStockId"));
                JsonObject o = GoodsApi.item(s, req, g);
                o.addProperty("chartId", str(c, "chartId"));
                o.addProperty("num", c.get("num").getAsInt());
                o.addProperty("productStockId", stock.get("productStockId").getAsInt());
                o.addProperty("size", str(stock, "size"));
                o.addProperty("leftNum", stock.get("storeNumber").getAsInt());
                out.add(o);
            }
            return out;
        });
        // What the bag's goods cost with and without the black card.
        s.route("product/v2/getChartProductsByLike", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject c : mine(st, "charts", s.user(req))) {
                JsonObject g = GoodsApi.goods(st, str(c, "productId"));
                out.add(obj("productId", str(g, "productId"), "productName", str(g, "productName"), "mainPicAddress", str(g, "mainPicAddress"),
                        "vipPrice", str(g, "sellPrice"), "blackVipPrice", str(g, "memberPrice"), "blackVipSave", money(num(g, "sellPrice") - num(g, "memberPrice"))));
            }
            return ShopServer.listBean(out);
        });

        // ---- addresses ----
        s.route("user/queryUserAddresses", req -> GoodsApi.toArray(GoodsApi.slice(mine(st, "addresses", s.user(req)), req)));
        s.route("user/getDefaultAddress", req -> {
            List<JsonObject> list = mine(st, "addresses", s.user(req));
            for (JsonObject a : list) if (num(a, "isDefault") == 1) return a;
            return list.isEmpty() ? null : list.get(0);
        });
        s.route("user/v2/setDefaultAddress", req -> {
            JsonObject user = s.user(req);
            address(st, user, req.get("addressId", ""));
            for (JsonObject a : mine(st, "addresses", user)) a.addProperty("isDefault", str(a, "id").equals(req.get("addressId")) ? 1 : 0);
            return null;
        });
        s.route("user/delUserAddress", req -> {
            st.table("addresses").remove(address(st, s.user(req), req.get("addressId", "")));
            return null;
        });
        s.route("user/v2/addOrUpdateUserAddress", req -> {
            JsonObject user = s.user(req), a;
            if (req.get("addressId", "").isEmpty())
                st.table("addresses").add(a = obj("id", st.newId(), "userId", user.get("id"), "isDefault", mine(st, "addresses", user).isEmpty() ? 1 : 0));
            else a = address(st, user, req.get("addressId"));
            for (String f : new String[]{"receiverName", "receiverPhone", "province", "city", "regin", "address", "zipcode", "receiverIdcard"})
                a.addProperty(f, req.get(f, ""));
            a.addProperty("type", req.getInt("type", 0));
            if ("1".equals(req.get("isDefault"))) {
                for (JsonObject o : mine(st, "addresses", user)) o.addProperty("isDefault", 0);
                a.addProperty("isDefault", 1);
            }
            return null;
        });

        // ---- pricing and orders ----
        s.route("product/v2/getDeliveryFee", req -> {
            JsonObject user = s.user(req);
            JsonArray list = new JsonArray();
            for (JsonObject line : lines(st, req.get("orderDetail", "[]"))) {
                JsonObject g = line.getAsJsonObject("goods");
                int n = line.get("num").getAsInt();
                list.add(obj("productId", g.get("productId"), "feeMap", obj("productBuyFee", money(price(g, user, req) * n),
                        "deliveryFeeCny", money(num(g, "landDelivery")), "deliveryFeeEur", money(num(g, "landDelivery") / num(g, "rate")),
                        "addValueTax", money(num(g, "tax") * n), "blackCardDiscountsFee", money((num(g, "sellPrice") - num(g, "memberPrice")) * n))));
            }
            return obj("list", list, "monthCardPrice", MONTH_CARD_PRICE, "isFirstOrder", mine(st, "orders", user).isEmpty() ? 1 : 0);
        });
        ShopServer.Handler createOrder = req -> {
            JsonObject user = s.user(req);
            JsonObject address = address(st, user, req.get("addressId", ""));
            List<JsonObject> lines = lines(st, req.get("orderDetail", "[]"));
            if (lines.isEmpty()) throw new ShopServer.ApiError(ShopServer.ERROR, "请选择商品");
            double goodsFee = 0, delivery = 0, tax = 0, deduct = 0;
            int count = 0;
            boolean kill = false;
            JsonArray goodsList = new JsonArray();
            for (JsonObject line : lines) {
                JsonObject g = line.getAsJsonObject("goods"), stock = line.getAsJsonObject("stock");
                int n = line.get("num").getAsInt();
                if (n > stock.get("storeNumber").getAsInt()) throw new ShopServer.ApiError(ShopServer.ERROR, str(g, "productName") + " 库存不足");
                double price = price(g, user, req);
                goodsFee += price * n;
                delivery += num(g, "landDelivery");
                tax += num(g, "tax") * n;
                count += n;
                kill |= killing(g, req);
                goodsList.add(obj("goodsId", g.get("productId"), "productStockId", stock.get("productStockId"), "mainPicAddress", str(g, "mainPicAddress"),
                        "num", n, "productName", str(g, "productName"), "productSellPrice", money(price), "productSize", str(stock, "size"), "productStatus", g.get("status")));
            }
            // Coupon deduction (deductType 2): the coupons named by cpCodes, each worth its cpFee.
            if ("2".equals(req.get("deductType")))
                for (String code : req.get("cpCodes", "").split(",")) deduct += num(st.find("coupons", "cpCode", code), "cpFee");
            deduct = Math.min(deduct, goodsFee);
            for (JsonObject line : lines) {
                JsonObject stock = line.getAsJsonObject("stock");
                stock.addProperty("storeNumber", stock.get("storeNumber").getAsInt() - line.get("num").getAsInt());
            }
            List<String> chartIds = Arrays.asList(req.get("chartIds", "").split(","));
            for (JsonObject c : mine(st, "charts", user)) if (chartIds.contains(str(c, "chartId"))) st.table("charts").remove(c);
            int id = st.newId();
            double total = goodsFee + delivery + tax - deduct;
            boolean gift = req.getInt("giftOrder", 0) == 1;
            JsonObject first = lines.get(0).getAsJsonObject("goods");
            String rate = str(first, "rate");
            JsonObject o = obj("orderId", id, "orderDetailId", st.newId(), "orderCode", "TC" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id,
                    "userId", user.get("id"), "createTime", System.currentTimeMillis(), "status", total > 0 ? 0 : 1, "payStatus", total > 0 ? 1 : 2,
                    "payType", "", "orderFrom", "1", "type", gift ? "2" : kill ? "1" : "0", "productType", gift ? 2 : 1, "rate", rate, "totalCount", count,
                    "totalProductAfterDiscountFee", money(goodsFee), "totalDeliverFee", money(delivery), "tax", money(tax),
                    "deductType", deduct > 0 ? "2" : "", "deductFeeCny", money(deduct), "totalFee", money(total), "euTotalFee", money(total / Double.parseDouble(rate)),
                    "receiverName", str(address, "receiverName"), "receiverPhone", str(address, "receiverPhone"),
                    "receiverAddress", str(address, "province") + str(address, "city") + str(address, "regin") + str(address, "address"),
                    "buyerName", str(user, "name"), "buyerHeadPic", str(user, "headPic"), "goodsList", goodsList,
                    "productBrandName", str(first, "productBrandName"), "productBrandNameEng", str(first, "productBrandNameEng"),
                    "deliveryTradeList", new JsonArray(), "logistics", new JsonArray());
            for (String f : new String[]{"sellerNotes", "bindLabel", "bindUrl", "cancelReason", "deliverCompanyName", "deliveryCode", "emsCode", "emsCompanyName"})
                o.addProperty(f, "");
            st.table("orders").add(o);
            return obj("orderId", String.valueOf(id), "payFee", money(total));
        };
        s.route("order/v2/createOrder", createOrder);
        // Gift goods are ordered the same way; their price is what the gift costs (often nothing).
        // Without a size picked the line names no goods: it is the gift of the card type asked.
        s.route("order/v2/createGiftOrder", req -> {
            req.params.put("giftOrder", "1");
            JsonArray detail = JsonParser.parseString(req.get("orderDetail", "[]")).getAsJsonArray();
            for (JsonElement e : detail)
                if (!e.getAsJsonObject().has("productStockId")) for (JsonObject g : GoodsApi.all(st))
                    if (num(g, "gift") == 1 && str(g, "cardType").equals(req.get("cardType", ""))) e.getAsJsonObject().add("id", g.get("productId"));
            req.params.put("orderDetail", detail.toString());
            return createOrder.handle(req);
        });
        s.route("order/v2/queryMyOrderList", req -> {
            List<JsonObject> list = mine(st, "orders", s.user(req));
            String status = req.get("status", "");
            list.removeIf(o -> !status.isEmpty() && !str(o, "status").equals(status));
            list.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
            JsonObject page = ShopServer.listBean(GoodsApi.toArray(GoodsApi.slice(list, req)));
            page.addProperty("total", list.size());
            page.addProperty("totalCount", list.size());
            return page;
        });
        s.route("order/getMyOrderCount", req -> {
            JsonArray out = new JsonArray();
            List<JsonObject> list = mine(st, "orders", s.user(req));
            for (String status : new String[]{"0", "9", "1", "2", "3", "4"})
                out.add(obj("orderStatus", status, "num", String.valueOf(list.stream().filter(o -> str(o, "status").equals(status)).count())));
            return out;
        });
        s.route("order/v2/queryMyOrderDetailById", req -> order(st, s.user(req), req.get("orderDetailId", "")));
        s.route("order/v2/getOrderDelivery", req -> ShopServer.listBean(order(st, s.user(req), req.get("orderDetailId", "")).getAsJsonArray("logistics")));
        s.route("order/confirmOrderById", req -> {
            JsonObject o = order(st, s.user(req), req.get("orderDetailId", ""));
            if (o.get("status").getAsInt() != 2) throw new ShopServer.ApiError(ShopServer.ERROR, "订单当前状态不能确认收货");
            o.addProperty("status", 3);
            return null;
        });
        s.route("order/deleteOrderById", req -> {
            JsonObject o = order(st, s.user(req), req.get("orderDetailId", ""));
            if (!Arrays.asList(3, 4, 5, 7, 8).contains(o.get("status").getAsInt())) throw new ShopServer.ApiError(ShopServer.ERROR, "订单当前状态不能删除");
            st.table("orders").remove(o);
            return null;
        });

        // ---- payment: the pay request PayActivity hands to Alipay (payType 1) or WeChat (2); the order stays unpaid ----
        ShopServer.Handler payment = req -> {
            JsonObject o = order(st, s.user(req), req.get("orderId", ""));
            if (o.get("status").getAsInt() != 0) throw new ShopServer.ApiError(ShopServer.ERROR, "订单已支付或已关闭");
            o.addProperty("payType", req.get("payType", "1"));
            String nonce = Integer.toHexString(st.newId()), time = String.valueOf(System.currentTimeMillis() / 1000);
            // This answer only has the shape of a provider's pay request. aliPaySign is a plain
            // query string with no signature. appid and partnerid are fixed values. sign is the
            // hex hashCode of orderCode plus nonce plus time, not the signature Alipay or WeChat
            // Pay compute with a merchant key, so a real provider SDK would reject it.
            return obj("aliPaySign", "out_trade_no=" + str(o, "orderCode") + "&total_amount=" + str(o, "totalFee") + "&subject=" + str(o, "orderCode"),
                    "appid", "wx_shop_app", "partnerid", "1900000001", "prepayid", "wx" + str(o, "orderCode"), "package", "Sign=WXPay",
                    "noncestr", nonce, "timestamp", time, "sign", Integer.toHexString((str(o, "orderCode") + nonce + time).hashCode()).toUpperCase());
        };
        s.route("order/v2/orderPayment", payment);
        s.route("order/orderPayment", payment);
        s.route("wap/order/orderPayment", payment);
        // payStatus 2 is paid, 1 unpaid.
        s.route("wap/order/queryOrderPayStatus", req -> {
            JsonObject o = order(st, s.user(req), req.get("orderId", ""));
            return obj("orderCode", str(o, "orderCode"), "orderId", o.get("orderId"), "payStatus", o.get("payStatus"),
                    "payTime", o.has("payTime") ? o.get("payTime") : 0, "payType", str(o, "payType").isEmpty() ? 0 : Integer.parseInt(str(o, "payType")));
        });

        // ---- lading bills: a user's gift vouchers, each good for cardAmount goods from its productIds ----
        s.route("diversion/queryGiftVoucherByUser", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject v : mine(st, "giftVouchers", s.user(req))) {
                if (v.get("cardAmount").getAsInt() <= 0) continue;
                JsonObject o = obj("mertCouponCodeId", str(v, "mertCouponCodeId"), "couponType", v.get("couponType"), "cardAmount", v.get("cardAmount"));
                JsonArray ids = v.getAsJsonArray("productIds");
                if (ids.size() == 1) o.add("productId", ids.get(0));
                out.add(o);
            }
            return ShopServer.listBean(out);
        });
        s.route("diversion/queryGiftVoucherSpus", req -> {
            JsonObject v = voucher(st, s.user(req), req.get("id", ""));
            List<JsonObject> goods = new ArrayList<>();
            for (JsonElement id : v.getAsJsonArray("productIds")) goods.add(GoodsApi.goods(st, id.getAsString()));
            JsonObject page = ShopServer.listBean(GoodsApi.items(s, req, GoodsApi.slice(goods, req)));
            page.addProperty("total", goods.size());
            page.addProperty("totalCount", goods.size());
            return page;
        });
        s.route("product/v2/getProductGiftById", req -> {
            JsonObject o = GoodsApi.item(s, req, GoodsApi.goods(st, req.get("id", "")));
            for (JsonElement e : o.getAsJsonArray("productStockList")) e.getAsJsonObject().add("num", e.getAsJsonObject().get("storeNumber"));
            o.add("stocks", o.get("productStockList"));
            o.add("couponList", new JsonArray());
            return o;
        });
        // Claiming takes one voucher use and places a paid order for the chosen goods at no charge.
        s.route("diversion/aquireGift", req -> {
            JsonObject user = s.user(req), v = voucher(st, user, req.get("id", ""));
            if (v.get("cardAmount").getAsInt() <= 0) throw new ShopServer.ApiError(ShopServer.ERROR, "提货券已用完");
            for (JsonObject line : lines(st, req.get("orderDetail", "[]")))
                if (!v.getAsJsonArray("productIds").contains(line.getAsJsonObject("goods").get("productId")))
                    throw new ShopServer.ApiError(ShopServer.ERROR, "该商品不在提货券范围内");
            req.params.put("giftOrder", "1");
            req.params.remove("deductType");
            JsonObject pay = (JsonObject) createOrder.handle(req);
            JsonObject o = st.find("orders", "orderId", pay.get("orderId").getAsString());
            o.addProperty("totalFee", "0.00");
            o.addProperty("status", 1);
            o.addProperty("payStatus", 2);
            v.addProperty("cardAmount", v.get("cardAmount").getAsInt() - 1);
            return obj("oriUserType", GoodsApi.isBlackCard(user) ? 1 : 0, "aquireCardType", req.getInt("cardType", v.get("couponType").getAsInt()));
        });
    }

    /** Marks an order paid (awaiting shipment), as the payment provider's notice would. */
    static void markPaid(State st, String orderId) {
        JsonObject o = st.find("orders", "orderId", orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        o.addProperty("status", 1);
        o.addProperty("payStatus", 2);
        o.addProperty("payTime", System.currentTimeMillis());
    }

    private static List<JsonObject> mine(State st, String table, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.table(table))
            if (str(e.getAsJsonObject(), "userId").equals(str(user, "id"))) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject address(State st, JsonObject user, String id) {
        for (JsonObject a : mine(st, "addresses", user)) if (str(a, "id").equals(id)) return a;
        throw new ShopServer.ApiError(ShopServer.ERROR, "请选择收货地址");
    }

    /** An order of the user's by its orderDetailId or orderId. */
    private static JsonObject order(State st, JsonObject user, String id) {
        for (JsonObject o : mine(st, "orders", user)) if (str(o, "orderDetailId").equals(id) || str(o, "orderId").equals(id)) return o;
        throw new ShopServer.ApiError(ShopServer.ERROR, "订单不存在");
    }

    private static JsonObject voucher(State st, JsonObject user, String id) {
        for (JsonObject v : mine(st, "giftVouchers", user)) if (str(v, "mertCouponCodeId").equals(id)) return v;
        throw new ShopServer.ApiError(ShopServer.ERROR, "提货券不存在");
    }

    /** The lines of an orderDetail array ([{num, productStockId, id}]) with their goods and stock. */
    private static List<JsonObject> lines(State st, String orderDetail) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(orderDetail).getAsJsonArray()) {
            // A gift line may name only its stock (PayGifActivity sends no product id).
            JsonObject line = e.getAsJsonObject(), g = null;
            if (line.has("id")) g = GoodsApi.goods(st, str(line, "id"));
            else for (JsonObject o : GoodsApi.all(st))
                for (JsonElement se : o.getAsJsonArray("productStockList"))
                    if (str(se.getAsJsonObject(), "productStockId").equals(str(line, "productStockId"))) g = o;
            if (g == null) throw new ShopServer.ApiError(ShopServer.ERROR, "请选择规格");
            JsonObject stock = line.has("productStockId") ? GoodsApi.stock(g, str(line, "productStockId")) : g.getAsJsonArray("productStockList").get(0).getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("goods", g);
            o.add("stock", stock);
            o.addProperty("num", Math.max(1, (int) num(line, "num")));
            out.add(o);
        }
        return out;
    }

    /** Whether a product is bought in its running flash sale, named by the request's activeId. */
    private static boolean killing(JsonObject g, ShopServer.Req req) {
        JsonObject kill = g.getAsJsonObject("killActive");
        return kill != null && str(kill, "id").equals(req.get("activeId", "")) && "1".equals(GoodsApi.killStatue(kill));
    }

    /** The unit price a user pays: the flash-sale price in a running sale named by activeId, else the black-card or normal price. */
    private static double price(JsonObject g, JsonObject user, ShopServer.Req req) {
        if (killing(g, req))
            return num(g.getAsJsonObject("killActiveProduct"), "productCountPrice");
        return num(g, GoodsApi.isBlackCard(user) ? "memberPrice" : "sellPrice");
    }

    private static String money(double v) {
        return String.format("%.2f", v);
    }
}
