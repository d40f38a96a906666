// Part of the shop-server stand-in (see ShopServer): a user's own store — its info and real-name
// certification, mark-up templates (priceModels.json), showcases (storeColumns.json) and the
// platform goods it sells (storeProducts.json; status 1 on sale, 2 off).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static shopserver.Rows.err;
import static shopserver.Rows.id;
import static shopserver.Rows.money;
import static shopserver.Rows.num;
import static shopserver.Rows.str;

final class StoreApi {
    private StoreApi() {
    }

    static void register(ShopServer s) {
        State st = s.state;
        for (JsonElement e : st.table("stores")) wxCode(s, e.getAsJsonObject());
        s.route("store/getMyStoreInfo", req -> store(s, s.user(req)));
        s.route("store/updateMyStoreInfo", req -> {
            JsonObject store = store(s, s.user(req));
            if (!str(store, "storeId").equals(req.get("id"))) throw err("店铺不存在");
            for (String key : new String[]{"storeName", "storeLogoUrl", "introduction", "qrCodeUrl", "storeMobile", "showCciccloud"})
                if (req.get(key) != null) store.addProperty(key, req.get(key));
            store.addProperty("modifyTime", String.valueOf(System.currentTimeMillis()));
            return null;
        });
        // Certification: status 0 under review, 1 passed, 2 refused (content says why).
        s.route("user/getStoreAuthenticationInfo", req -> {
            JsonArray mine = Rows.mine(st, "storeAuths", s.user(req));
            return mine.size() == 0 ? null : mine.get(0);
        });
        s.route("user/applyStoreAuthentication", req -> {
            JsonObject user = s.user(req);
            JsonArray mine = Rows.mine(st, "storeAuths", user);
            if (mine.size() > 0 && mine.get(0).getAsJsonObject().get("status").getAsInt() != 2) throw err("认证信息已提交");
            UserApi.checkCode(st, str(user, "phone"), req.get("smsCode", ""));
            JsonObject a = mine.size() > 0 ? mine.get(0).getAsJsonObject() : new JsonObject();
            if (mine.size() == 0) st.table("storeAuths").add(a);
            a.addProperty("userId", user.get("id").getAsInt());
            a.addProperty("account", str(user, "phone"));
            for (String key : new String[]{"companyName", "businessCode", "businessUser", "businessPic", "cardFace", "cardBack"})
                a.addProperty(key, req.get(key, ""));
            a.addProperty("content", "");
            a.addProperty("status", 0);
            return null;
        });

        s.route("store/getMyPriceModelList", req -> Rows.mine(st, "priceModels", s.user(req)));
        // A template raises by a percentage (type 1) or an amount (type 2); one may be the default.
        s.route("store/addOrUpdatePriceModel", req -> {
            JsonObject user = s.user(req);
            JsonObject m = req.get("modelId") == null ? null : Rows.own(st, "priceModels", "id", req.get("modelId"), user);
            if (m == null) {
                m = new JsonObject();
                m.addProperty("id", st.newId());
                m.addProperty("userId", user.get("id").getAsInt());
                st.table("priceModels").add(m);
            }
            boolean percent = req.get("raisePercent") != null;
            m.addProperty("type", percent ? 1 : 2);
            m.addProperty("raisePercent", percent ? req.getInt("raisePercent", 0) : 0);
            m.addProperty("raiseAmount", percent ? 0 : req.getInt("raiseAmount", 0));
            boolean isDefault = "1".equals(req.get("isDefault"));
            if (isDefault) for (JsonElement e : Rows.mine(st, "priceModels", user)) e.getAsJsonObject().addProperty("isDefault", 0);
            m.addProperty("isDefault", isDefault ? 1 : 0);
            return null;
        });
        s.route("store/deletePriceModelById", req -> {
            st.table("priceModels").remove(Rows.own(st, "priceModels", "id", req.get("modelId", ""), s.user(req)));
            return null;
        });

        // Showcases, highest sortNum first; type 2 lists "全部" (id 0, no filter) ahead of them.
        s.route("store/getMyProductColumnList", req -> {
            JsonObject user = s.user(req);
            JsonArray out = new JsonArray(), cols = Rows.newest(Rows.mine(st, "storeColumns", user), "sortNum");
            if ("2".equals(req.get("type"))) {
                JsonObject all = new JsonObject();
                all.addProperty("id", 0);
                all.addProperty("name", "全部");
                all.addProperty("productTotalNum", Rows.mine(st, "storeProducts", user).size());
                out.add(all);
            }
            for (JsonElement e : cols) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("productTotalNum", inColumn(st, user, str(c, "id"), true).size());
                out.add(c);
            }
            return out;
        });
        s.route("store/addOrUpdateStoreColumn", req -> {
            JsonObject user = s.user(req);
            String name = req.get("columnName", "").trim();
            if (name.isEmpty()) throw err("请输入橱窗名称");
            JsonObject c = req.get("columnId") == null ? null : Rows.own(st, "storeColumns", "id", req.get("columnId"), user);
            if (c == null) {
                c = new JsonObject();
                c.addProperty("id", st.newId());
                c.addProperty("userId", user.get("id").getAsInt());
                c.addProperty("sortNum", Rows.mine(st, "storeColumns", user).size() + 1);
                st.table("storeColumns").add(c);
            }
            c.addProperty("name", name);
            return null;
        });
        s.route("store/deleteStoreColumnById", req -> {
            JsonObject user = s.user(req);
            JsonObject c = Rows.own(st, "storeColumns", "id", req.get("columnId", ""), user);
            st.table("storeColumns").remove(c);
            for (JsonElement e : inColumn(st, user, str(c, "id"), true)) unbind(e.getAsJsonObject(), str(c, "id"));
            return null;
        });
        s.route("store/updateStoreColumnSort", req -> {
            JsonObject user = s.user(req);
            for (JsonElement e : JsonParser.parseString(req.get("sortJson", "[]")).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                Rows.own(st, "storeColumns", "id", str(o, "id"), user).addProperty("sortNum", o.get("sortNum").getAsInt());
            }
            return null;
        });

        // Store goods: filtered by status and by showcase (columnType 2: those not in it), topped first.
        ShopServer.Handler products = req -> {
            JsonObject user = s.user(req);
            String column = req.get("columnId", "0"), status = req.get("status", "");
            JsonArray rows = "0".equals(column) ? Rows.mine(st, "storeProducts", user)
                    : inColumn(st, user, column, !"2".equals(req.get("columnType")));
            JsonArray chosen = new JsonArray();
            for (JsonElement e : Rows.newest(rows, "topTime"))
                if (status.isEmpty() || str(e.getAsJsonObject(), "status").equals(status)) chosen.add(e);
            return new ShopServer.Counted(Rows.slice(chosen, req), chosen.size(), rows.size());
        };
        s.route("store/getStoreProductList", products);
        s.route("store/getStoreProductByColumnId", products);
        s.route("es/getStoreProductIdList", req -> {
            JsonArray ids = new JsonArray();
            for (JsonElement e : Rows.mine(st, "storeProducts", s.user(req))) ids.add(e.getAsJsonObject().get("productId").getAsInt());
            return ShopServer.listBean(ids);
        });
        // Adds platform goods (goods.json, by productId) at a template's price, optionally into showcases.
        s.route("store/addStoreProducts", req -> {
            JsonObject user = s.user(req);
            JsonObject model = req.get("modelId") == null ? null : Rows.own(st, "priceModels", "id", req.get("modelId"), user);
            for (String productId : Rows.ids(req.get("storeProductIds", ""))) {
                JsonObject p = st.find("storeProducts", "productId", productId);
                if (p == null || !str(p, "userId").equals(id(user))) {
                    JsonObject g = st.find("goods", "productId", productId);
                    if (g == null) throw err("商品不存在");
                    p = new JsonObject();
                    p.addProperty("storeProductId", st.newId());
                    p.addProperty("userId", user.get("id").getAsInt());
                    p.addProperty("productId", productId);
                    p.addProperty("productName", str(g, "productName"));
                    p.addProperty("productBrandName", str(g, "productBrandName"));
                    p.addProperty("productMainPic", str(g, "mainPicAddress"));
                    p.addProperty("costPriceCny", (int) num(g, "sellPrice"));
                    p.addProperty("deliveryFeeCny", (int) num(g, "deliveryFee"));
                    p.addProperty("sizes", str(g, "sizes"));
                    p.addProperty("storeNum", String.valueOf((int) num(GoodsApi.item(s, req, g), "leftNum")));
                    p.addProperty("storeSellPoints", "");
                    p.addProperty("status", 1);
                    p.addProperty("priceStatus", 1);
                    p.addProperty("columnIds", "");
                    p.addProperty("topTime", 0);
                    st.table("storeProducts").add(p);
                }
                price(p, model == null ? 0 : model.get("type").getAsInt(), model == null ? 0 : Math.max(model.get("raisePercent").getAsInt(), model.get("raiseAmount").getAsInt()));
                for (String c : Rows.ids(req.get("columnIds", ""))) bind(st, user, p, c);
            }
            return null;
        });
        s.route("store/updateStoreProductStatus", req -> {
            for (JsonObject p : own(st, s.user(req), req.get("storeProductIds", ""))) p.addProperty("status", req.getInt("status", 1));
            return null;
        });
        s.route("store/batchUpdateProductsPrice", req -> {
            JsonObject user = s.user(req);
            JsonObject model = req.get("modelId") == null ? null : Rows.own(st, "priceModels", "id", req.get("modelId"), user);
            int type = model != null ? model.get("type").getAsInt() : req.get("raisePercent") != null ? 1 : 2;
            int by = model != null ? Math.max(model.get("raisePercent").getAsInt(), model.get("raiseAmount").getAsInt())
                    : req.getInt(type == 1 ? "raisePercent" : "raiseAmount", 0);
            for (JsonObject p : own(st, user, req.get("storeProductIds", ""))) price(p, type, by);
            return null;
        });
        s.route("store/batchDeleteStoreProducts", req -> {
            for (JsonObject p : own(st, s.user(req), req.get("storeProductIds", ""))) st.table("storeProducts").remove(p);
            return null;
        });
        s.route("store/bindStoreProductsToColumns", req -> {
            JsonObject user = s.user(req);
            for (JsonObject p : own(st, user, req.get("storeProductIds", "")))
                for (String c : Rows.ids(req.get("columnIds", ""))) bind(st, user, p, c);
            return null;
        });
        s.route("store/topColumnProductsById", req -> {
            long now = System.currentTimeMillis();
            for (JsonObject p : own(st, s.user(req), req.get("storeProductIds", ""))) p.addProperty("topTime", now++);
            return null;
        });
        s.route("store/removeColumnProductsById", req -> {
            for (JsonObject p : own(st, s.user(req), req.get("storeProductIds", ""))) unbind(p, req.get("columnId", ""));
            return null;
        });
    }

    /** The user's store, opened with defaults on first look. */
    private static JsonObject store(ShopServer server, JsonObject user) {
        State st = server.state;
        JsonArray mine = Rows.mine(st, "stores", user);
        if (mine.size() > 0) return mine.get(0).getAsJsonObject();
        JsonObject s = new JsonObject();
        s.addProperty("storeId", st.newId());
        s.addProperty("userId", user.get("id").getAsInt());
        s.addProperty("storeName", str(user, "name") + "的小店");
        for (String key : new String[]{"storeLogoUrl", "introduction", "qrCodeUrl", "storeWxCodeUrl", "modifyTime"}) s.addProperty(key, "");
        s.addProperty("storeMobile", str(user, "phone"));
        s.addProperty("createTime", System.currentTimeMillis());
        s.addProperty("status", 1);
        s.addProperty("unDealOrderNum", 0);
        s.addProperty("showCciccloud", 1);
        st.table("stores").add(s);
        wxCode(server, s);
        return s;
    }

    /** Gives a store its mini-program code: a QR picture of its page that the stand-in serves at its own base URL. */
    private static void wxCode(ShopServer server, JsonObject store) {
        String path = "files/storeWxCode/" + str(store, "storeId") + ".png";
        try {
            BitMatrix m = new QRCodeWriter().encode("http://web.shop.example/store?storeId=" + str(store, "storeId"), BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            server.file(path, png.toByteArray());
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
        store.addProperty("storeWxCodeUrl", "http://api.shop.example/" + path);
    }

    private static List<JsonObject> own(State st, JsonObject user, String ids) {
        List<JsonObject> out = new ArrayList<>();
        for (String i : Rows.ids(ids)) out.add(Rows.own(st, "storeProducts", "storeProductId", i, user));
        return out;
    }

    private static JsonArray inColumn(State st, JsonObject user, String column, boolean in) {
        return Rows.where(st, "storeProducts", p -> str(p, "userId").equals(id(user)) && Rows.ids(str(p, "columnIds")).contains(column) == in);
    }

    private static void bind(State st, JsonObject user, JsonObject p, String column) {
        Rows.own(st, "storeColumns", "id", column, user);
        List<String> cols = Rows.ids(str(p, "columnIds"));
        if (!cols.contains(column)) cols.add(column);
        p.addProperty("columnIds", String.join(",", cols));
    }

    private static void unbind(JsonObject p, String column) {
        List<String> cols = Rows.ids(str(p, "columnIds"));
        cols.remove(column);
        p.addProperty("columnIds", String.join(",", cols));
    }

    /** Sets the store's price from the cost: type 1 raises by a percentage, type 2 by an amount. */
    private static void price(JsonObject p, int type, int by) {
        double cost = num(p, "costPriceCny"), sell = type == 1 ? cost * (100 + by) / 100 : cost + by;
        p.addProperty("raiseType", type);
        p.addProperty("raisePercent", by);
        p.addProperty("storeSellPriceCny", money(sell));
        p.addProperty("profit", money(sell - cost));
    }
}
