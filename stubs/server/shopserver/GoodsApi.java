// Part of the shop-server stand-in (see ShopServer): categories, brands, labels, goods lists and search,
// topics, recent publishes, goods detail and favourites, over goods.json, brands.json, categories.json,
// topics.json, hotSearches.json, sizeCharts.json and wechatTips.json.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class GoodsApi {
    private GoodsApi() {
    }

    /** Text fields the app's goods beans hold as non-null strings; absent ones are served as "". */
    private static final String[] TEXT = {"productEngName", "prefixName", "label", "tax", "productType", "brandType", "sizes",
            "sizeName", "colorCh", "color", "materialCh", "material", "seasonCh", "season", "descriptionCh", "descriptionEng",
            "productDescription", "productManufactureCode", "supplierName", "afterSaleTips", "tips", "length", "width", "height",
            "grossWeight", "netWeight", "detailPics", "detailPicAddress", "hkDelivery", "landDelivery", "age", "attribute1",
            "pvValue", "countrySize", "cardType", "conditionId", "deductGJBValue", "killStatue", "memberPrice", "sex", "publishTime"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(ShopServer s) {
        State st = s.state;
        for (JsonElement e : st.table("goods")) complete(st, e.getAsJsonObject());

        // ---- categories, brands, labels, hot searches ----
        s.route("categoryFront/list", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st.table("categories")) {
                JsonObject first = e.getAsJsonObject(), o = new JsonObject();
                o.addProperty("categoryName", str(first, "name"));
                o.addProperty("locationStatus", first.get("locationStatus").getAsInt());
                JsonArray secs = new JsonArray();
                if (first.has("banner")) {
                    JsonObject b = first.getAsJsonObject("banner").deepCopy();
                    b.addProperty("categoryName", "");
                    b.addProperty("categoryBindType", "2");
                    b.add("subList", new JsonArray());
                    secs.add(b);
                }
                for (JsonElement se : first.getAsJsonArray("subList")) {
                    JsonObject sec = se.getAsJsonObject();
                    secs.add(secondCategory(sec, sec.getAsJsonArray("subList")));
                }
                o.add("subList", secs);
                out.add(o);
            }
            return out;
        });
        s.route("basis/queryAllCategorys", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st.table("categories")) {
                JsonObject first = e.getAsJsonObject();
                if (first.getAsJsonArray("subList").size() == 0) continue;
                JsonArray secCategory = new JsonArray(), secList = new JsonArray();
                for (JsonElement se : first.getAsJsonArray("subList")) {
                    JsonObject sec = se.getAsJsonObject();
                    secCategory.add(obj("secCategoryIds", str(sec, "id"), "secName", str(sec, "name")));
                    JsonArray thirds = new JsonArray();
                    for (JsonElement te : sec.getAsJsonArray("subList")) {
                        JsonObject t = te.getAsJsonObject();
                        thirds.add(obj("imageUrl", str(t, "picAddress"), "thirdCategoryId", str(t, "id"),
                                "thirdCategoryName", str(t, "name"), "thirdCategoryNameEng", str(t, "nameEng")));
                    }
                    secList.add(obj("secCategoryId", sec.get("id"), "secCategoryName", str(sec, "name"),
                            "secCategoryNameEng", str(sec, "nameEng"), "thirdCategoryList", thirds));
                }
                out.add(obj("firstCategoryId", first.get("id").getAsInt(), "firstName", str(first, "name"),
                        "firstNameEng", str(first, "nameEng"), "secCategory", secCategory, "secCategoryList", secList));
            }
            return out;
        });
        s.route("basis/queryAllBrands", req -> brandGroups(st.table("brands")));
        s.route("basis/queryHotBrands", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st.table("brands")) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("hot").getAsInt() == 1) out.add(obj("brandId", str(b, "brandId"), "name", str(b, "nameEng"), "nameCh", str(b, "name"),
                        "logoAddress", str(b, "logoAddress"), "shortName", str(b, "shortName")));
            }
            return out;
        });
        s.route("basis/queryLabels", req -> {
            JsonArray out = new JsonArray();
            for (String label : labels(all(st))) out.add(obj("label", label));
            return out;
        });
        s.route("user/queryHotSearches", req -> st.table("hotSearches"));
        s.route("es/suggest", req -> {
            String text = req.get("searchText", "").toLowerCase();
            Set<String> words = new java.util.LinkedHashSet<>();
            if (!text.isEmpty())
                for (JsonObject g : all(st))
                    for (String f : new String[]{"productBrandNameEng", "productBrandName", "productName"})
                        if (str(g, f).toLowerCase().contains(text) && words.size() < 10) words.add(str(g, f));
            JsonArray out = new JsonArray();
            words.forEach(out::add);
            return out;
        });

        // ---- goods lists: the search engine (es/*) and the older product/topic lists ----
        s.route("es/queryProductList", req -> items(s, req, slice(sorted(select(st, all(st), req), req), req)));
        ShopServer.Handler count = req -> counted(select(st, all(st), req));
        s.route("es/countProductList", count);
        s.route("api_store/product/queryProductsCount", count);
        s.route("api_shop/product/searchProductsByTypeCount", count);
        s.route("es/v2/queryBrandsAndCategories", req -> {
            List<JsonObject> goods = select(st, all(st), req);
            Map<String, JsonArray> secs = new LinkedHashMap<>();
            Map<String, String> secNames = new LinkedHashMap<>();
            Set<String> seen = new HashSet<>();
            for (JsonObject g : goods) {
                String sec = str(g, "secCategoryId");
                secNames.put(sec, str(g, "secCategoryName"));
                JsonArray thirds = secs.computeIfAbsent(sec, k -> new JsonArray());
                if (seen.add(str(g, "thirdCategoryId")))
                    thirds.add(third(str(g, "thirdCategoryId"), str(g, "thirdCategoryName"), str(g, "thirdCategoryPic")));
            }
            JsonArray categories = new JsonArray();
            for (Map.Entry<String, JsonArray> e : secs.entrySet()) categories.add(obj("categoryName", secNames.get(e.getKey()), "subList", e.getValue()));
            return obj("topCategoryList", new JsonArray(), "topBrandList", new JsonArray(), "brandList", brandGroups(brandsOf(st, goods)),
                    "categoryList", categories);
        });
        s.route("product/queryProducts", req -> goodsList(s, req, select(st, all(st), req), "", "", new JsonArray()));
        s.route("topic/v2/queryProductsByTopicId", req -> {
            JsonObject topic = topic(st, req);
            return goodsList(s, req, select(st, topicGoods(st, topic), req), str(topic, "picAddress"), str(topic, "name"),
                    topic.getAsJsonArray("labelsList"));
        });
        s.route("topic/getFilterData", req -> popFilter(st, topicGoods(st, topic(st, req))));
        ShopServer.Handler topicCount = req -> counted(select(st, topicGoods(st, topic(st, req)), req));
        s.route("api_shop/topic/queryProductsByTopicIdCount", topicCount);
        s.route("api/topic/queryProductsByTopicIdCount", topicCount);

        // Recent publishes: goods published within a week of the newest one, newest first.
        s.route("product/queryRecentPublishProducts", req -> items(s, req, slice(select(st, recent(st), req), req)));
        s.route("product/queryRecentPublishProductsFilterData", req -> popFilter(st, recent(st)));
        s.route("api_shop/product/queryRecentPublishProductsCount", req -> counted(select(st, recent(st), req)));
        s.route("product/queryRecentPublishProductsBrands", req -> {
            Map<String, JsonObject> brands = new LinkedHashMap<>();
            for (JsonObject g : recent(st)) {
                JsonObject b = brands.computeIfAbsent(str(g, "productBrandId"), id -> obj("productBrandId", id,
                        "productBrandName", str(g, "productBrandName"), "productBrandNameEng", str(g, "productBrandNameEng"), "num", "0"));
                b.addProperty("num", String.valueOf(b.get("num").getAsInt() + 1));
            }
            return slice(new ArrayList<>(brands.values()), req);
        });
        s.route("product/getVipProducts", req -> items(s, req, slice(flagged(st, "isVip"), req)));
        // The member-price list: goods on sale whose member price is below their price.
        s.route("product/getMemberProducts", req -> {
            List<JsonObject> goods = select(st, all(st), req);
            goods.removeIf(g -> num(g, "memberPrice") <= 0 || num(g, "memberPrice") >= num(g, "sellPrice"));
            return items(s, req, slice(goods, req));
        });
        s.route("product/getGiftProducts", req -> {
            List<JsonObject> gifts = flagged(st, "gift");
            return obj("labelsList", toArray(labels(gifts)), "productList", items(s, req, slice(gifts, req)));
        });
        // The gifts that come with a membership card of the type asked.
        s.route("product/v2/getFreeGiftList", req -> {
            List<JsonObject> gifts = flagged(st, "gift");
            gifts.removeIf(g -> !str(g, "cardType").equals(req.get("cardType", "")));
            JsonObject page = ShopServer.listBean(items(s, req, slice(gifts, req)));
            page.addProperty("total", gifts.size());
            page.addProperty("totalCount", gifts.size());
            return page;
        });

        // ---- goods detail ----
        s.route("product/v2/getProductById", req -> detail(s, req, goods(st, req.get("productId", ""))));
        s.route("product/getSameProducts", req -> {
            JsonObject g = goods(st, req.get("productId", ""));
            List<JsonObject> same = new ArrayList<>();
            for (JsonObject o : all(st))
                if (o != g && (str(o, "thirdCategoryId").equals(str(g, "thirdCategoryId")) || str(o, "productBrandId").equals(str(g, "productBrandId"))))
                    same.add(o);
            return items(s, req, same);
        });
        s.route("sizeChart/getDetailByProductId", req -> {
            JsonObject g = goods(st, req.get("productId", ""));
            for (JsonElement e : st.table("sizeCharts"))
                if (e.getAsJsonObject().getAsJsonArray("thirdCategoryIds").contains(g.get("thirdCategoryId"))) return e;
            return new JsonObject(); // no chart: the product page falls back to its size guide page
        });
        // Seen by a signed-in user: id is the batch number drawCoupon takes, count what one user may claim, surplus what is left to claim.
        s.route("coupon/getCouponByProductId", req -> {
            JsonArray out = coupons(st, goods(st, req.get("productId", "")));
            JsonObject user = req.token == null ? null : st.userByToken(req.token);
            if (user != null) for (int i = 0; i < out.size(); i++) {
                JsonObject c = CouponApi.view(st, out.get(i).getAsJsonObject(), user);
                c.addProperty("id", str(c, "cpBatchNumber"));
                c.addProperty("count", Math.min(c.get("perUser").getAsInt(), c.get("stock").getAsInt()));
                c.addProperty("surplus", c.get("canGetNum").getAsInt());
                out.set(i, c);
            }
            return ShopServer.listBean(out);
        });
        s.route("user/getWechatTips", req -> ShopServer.listBean(st.table("wechatTips")));
        // Translation between a product's own Chinese and English descriptions; other text comes back as it is.
        s.route("basis/translate", req -> {
            String content = req.get("content", "");
            for (JsonObject g : all(st)) {
                if (str(g, "descriptionCh").equals(content) && !str(g, "descriptionEng").isEmpty()) return str(g, "descriptionEng");
                if (str(g, "descriptionEng").equals(content) && !str(g, "descriptionCh").isEmpty()) return str(g, "descriptionCh");
            }
            return content;
        });
        // A flash sale whose joinUser is "1" is for black-card users only; the refusal code 10000 names that.
        s.route("app/killActive/istrue", req -> {
            JsonObject user = s.user(req);
            for (JsonObject g : all(st)) {
                JsonObject kill = g.getAsJsonObject("killActive");
                if (kill == null || !str(kill, "id").equals(req.get("id", ""))) continue;
                if (!"1".equals(killStatue(kill))) throw new ShopServer.ApiError(ShopServer.ERROR, "秒杀活动未开始或已结束");
                if ("1".equals(str(kill, "joinUser")) && !isBlackCard(user)) throw new ShopServer.ApiError(10000, "未达到秒杀资格");
                return null;
            }
            throw new ShopServer.ApiError(ShopServer.ERROR, "秒杀活动不存在");
        });

        // ---- favourites ----
        s.route("user/addProductFollow", req -> {
            JsonObject user = s.user(req), g = goods(st, req.get("productId", ""));
            if (follow(st, user, g) == null)
                st.table("follows").add(obj("followId", st.newId(), "userId", user.get("id"), "productId", g.get("productId")));
            return detail(s, req, g);
        });
        s.route("user/cancelFollow", req -> {
            JsonObject user = s.user(req), f = st.find("follows", "followId", req.get("followId", ""));
            if (f == null || !str(f, "userId").equals(str(user, "id"))) throw new ShopServer.ApiError(ShopServer.ERROR, "收藏不存在");
            st.table("follows").remove(f);
            return null;
        });
        s.route("product/queryFollowProducts", req -> {
            JsonObject user = s.user(req);
            List<JsonObject> goods = new ArrayList<>();
            for (JsonElement e : st.table("follows"))
                if (str(e.getAsJsonObject(), "userId").equals(str(user, "id")))
                    goods.add(0, goods(st, str(e.getAsJsonObject(), "productId")));
            return items(s, req, slice(goods, req));
        });
    }

    // ---- the catalogue ----

    static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A JSON object from key/value pairs (values: JsonElement, Number, Boolean or text). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }

    static double num(JsonObject o, String field) {
        String v = str(o, field);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    static List<JsonObject> all(State st) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.table("goods")) out.add(e.getAsJsonObject());
        return out;
    }

    static JsonObject goods(State st, String id) {
        JsonObject g = st.find("goods", "productId", id);
        if (g == null) throw new ShopServer.ApiError(ShopServer.ERROR, "商品不存在或已下架");
        return g;
    }

    static JsonObject stock(JsonObject goods, String stockId) {
        for (JsonElement e : goods.getAsJsonArray("productStockList"))
            if (str(e.getAsJsonObject(), "productStockId").equals(stockId)) return e.getAsJsonObject();
        throw new ShopServer.ApiError(ShopServer.ERROR, "商品规格不存在");
    }

    static boolean isBlackCard(JsonObject user) {
        String type = str(user, "userType");
        return !type.isEmpty() && !"0".equals(type);
    }

    /** Fills a seeded product's brand and category names, its discount and its text defaults. */
    private static void complete(State st, JsonObject g) {
        for (String f : TEXT) if (!g.has(f)) g.addProperty(f, "");
        JsonObject b = st.find("brands", "brandId", str(g, "productBrandId"));
        g.addProperty("productBrandName", str(b, "name"));
        g.addProperty("productBrandNameEng", str(b, "nameEng"));
        g.addProperty("brandName", str(b, "name"));
        g.addProperty("brandNameEng", str(b, "nameEng"));
        double market = num(g, "marketPrice");
        g.addProperty("discount", market == 0 ? 1 : Math.round(num(g, "sellPrice") / market * 100) / 100.0);
        StringBuilder sizes = new StringBuilder();
        for (JsonElement e : g.getAsJsonArray("productStockList")) sizes.append(sizes.length() == 0 ? "" : ",").append(str(e.getAsJsonObject(), "size"));
        g.addProperty("sizes", sizes.toString());
        for (JsonElement fe : st.table("categories"))
            for (JsonElement se : fe.getAsJsonObject().getAsJsonArray("subList"))
                for (JsonElement te : se.getAsJsonObject().getAsJsonArray("subList")) {
                    JsonObject first = fe.getAsJsonObject(), sec = se.getAsJsonObject(), t = te.getAsJsonObject();
                    if (!str(t, "id").equals(str(g, "thirdCategoryId"))) continue;
                    g.addProperty("firstCategoryId", first.get("id").getAsInt());
                    g.addProperty("firstCategoryName", str(first, "name"));
                    g.addProperty("firstCategoryNameEng", str(first, "nameEng"));
                    g.addProperty("secCategoryId", str(sec, "id"));
                    g.addProperty("secCategoryName", str(sec, "name"));
                    g.addProperty("secCategoryNameEng", str(sec, "nameEng"));
                    g.addProperty("thirdCategoryName", str(t, "name"));
                    g.addProperty("thirdCategoryPic", str(t, "picAddress"));
                }
    }

    /** "1" while a flash sale runs, "2" before it starts, "" after it ends. */
    static String killStatue(JsonObject kill) {
        long now = System.currentTimeMillis();
        if (now < Long.parseLong(str(kill, "activeStartTime"))) return "2";
        return now < Long.parseLong(str(kill, "activeEndTime")) ? "1" : "";
    }

    /** A product as the lists serve it (the Products bean), with the caller's favourite and the stock left. */
    static JsonObject item(ShopServer s, ShopServer.Req req, JsonObject g) {
        JsonObject o = g.deepCopy();
        JsonObject user = req.token == null ? null : s.state.userByToken(req.token);
        JsonObject f = user == null ? null : follow(s.state, user, g);
        o.addProperty("isFollow", f == null ? 0 : 1);
        o.addProperty("followId", f == null ? 0 : f.get("followId").getAsInt());
        int left = 0;
        for (JsonElement e : g.getAsJsonArray("productStockList")) left += e.getAsJsonObject().get("storeNumber").getAsInt();
        o.addProperty("leftNum", left);
        o.addProperty("storeNumber", left);
        o.addProperty("isStore", 0);
        JsonObject kill = g.getAsJsonObject("killActive");
        if (kill != null) {
            long now = System.currentTimeMillis();
            o.addProperty("killStatue", killStatue(kill));
            o.getAsJsonObject("killActive").addProperty("timeStartBack", String.valueOf(Long.parseLong(str(kill, "activeStartTime")) - now));
            o.getAsJsonObject("killActive").addProperty("timeEndBack", String.valueOf(Long.parseLong(str(kill, "activeEndTime")) - now));
        }
        return o;
    }

    static JsonArray items(ShopServer s, ShopServer.Req req, List<JsonObject> goods) {
        JsonArray out = new JsonArray();
        for (JsonObject g : goods) out.add(item(s, req, g));
        return out;
    }

    /** The GoodsInfoBean of a product: its list form plus both stock lists and the coupons that apply to it. */
    private static JsonObject detail(ShopServer s, ShopServer.Req req, JsonObject g) {
        JsonObject o = item(s, req, g);
        o.add("stocks", g.getAsJsonArray("productStockList"));
        o.add("couponList", coupons(s.state, g));
        JsonObject user = req.token == null ? null : s.state.userByToken(req.token);
        o.addProperty("isVip", user != null && isBlackCard(user) ? 1 : 0);
        return o;
    }

    private static JsonObject follow(State st, JsonObject user, JsonObject g) {
        for (JsonElement e : st.table("follows")) {
            JsonObject f = e.getAsJsonObject();
            if (str(f, "userId").equals(str(user, "id")) && str(f, "productId").equals(str(g, "productId"))) return f;
        }
        return null;
    }

    /** Coupons (the coupons table) whose limit covers a product: 0 all goods, 1 goods ids, 2 category ids, 3 brand ids. */
    private static JsonArray coupons(State st, JsonObject g) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.table("coupons")) {
            JsonObject c = e.getAsJsonObject();
            List<String> ids = Arrays.asList(str(c, "applyLimitIds").split(","));
            String type = str(c, "applyLimitType");
            if (type.isEmpty() || "0".equals(type) || ("1".equals(type) && ids.contains(str(g, "productId")))
                    || ("2".equals(type) && ids.contains(str(g, "thirdCategoryId"))) || ("3".equals(type) && ids.contains(str(g, "productBrandId"))))
                out.add(c);
        }
        return out;
    }

    // ---- selecting, sorting and paging ----

    private static Set<String> ids(ShopServer.Req req, String... keys) {
        for (String k : keys) {
            String v = req.get(k, "");
            if (!v.isEmpty()) return new HashSet<>(Arrays.asList(v.split(",")));
        }
        return null;
    }

    /** The goods matching a request's filter fields (both the search engine's names and the older lists' names). */
    static List<JsonObject> select(State st, List<JsonObject> goods, ShopServer.Req req) {
        String text = req.get("searchText", req.get("searchName", "")).trim().toLowerCase();
        Set<String> brands = ids(req, "productBrandIds", "productBrandIdStrs"), thirds = ids(req, "thirdCategoryIds"),
                secs = ids(req, "secCategoryIdStrs"), products = ids(req, "productIds"), sexs = ids(req, "sexs", "sex"), labels = ids(req, "label");
        double minPrice = Double.parseDouble(req.get("minPrice", req.get("startSellPrice", "0")));
        double maxPrice = Double.parseDouble(req.get("maxPrice", req.get("endSellPrice", "1e12")));
        double minDiscount = Double.parseDouble(req.get("startDiscount", "0")), maxDiscount = Double.parseDouble(req.get("endDiscount", "1"));
        if (sexs != null && sexs.remove("0") && sexs.isEmpty()) sexs = null; // 0: any sex
        JsonArray pairs = req.json.has("categoryBrandPairsList") ? req.json.getAsJsonArray("categoryBrandPairsList") : null;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : goods) {
            if (num(g, "status") != 1 || num(g, "gift") == 1) continue;
            if (!text.isEmpty() && !(str(g, "productName") + " " + str(g, "productEngName") + " " + str(g, "productBrandName") + " "
                    + str(g, "productBrandNameEng") + " " + str(g, "thirdCategoryName")).toLowerCase().contains(text)) continue;
            if (brands != null && !brands.contains(str(g, "productBrandId"))) continue;
            if (thirds != null && !thirds.contains(str(g, "thirdCategoryId"))) continue;
            if (secs != null && !secs.contains(str(g, "secCategoryId"))) continue;
            if (products != null && !products.contains(str(g, "productId"))) continue;
            if (sexs != null && !sexs.contains(str(g, "sex"))) continue;
            if (labels != null && !labels.contains(str(g, "label"))) continue;
            double price = num(g, "sellPrice"), discount = num(g, "discount");
            if (price < minPrice || price > maxPrice || discount < minDiscount || discount > maxDiscount) continue;
            if (pairs != null && pairs.size() > 0) {
                boolean any = false;
                for (JsonElement p : pairs) {
                    String b = str(p.getAsJsonObject(), "brandId"), c = str(p.getAsJsonObject(), "categoryId");
                    any |= (b.isEmpty() || b.equals(str(g, "productBrandId"))) && (c.isEmpty() || c.equals(str(g, "thirdCategoryId")));
                }
                if (!any) continue;
            }
            out.add(g);
        }
        return out;
    }

    /**
     * Sorts by the search engine's sortKey (-1 as listed, 0 newest, 1 price, 2 discount) and sortBy asc/desc,
     * or by the older lists' sortBy (1 price, 2 discount) and sort (1 ascending, 2 descending).
     */
    static List<JsonObject> sorted(List<JsonObject> goods, ShopServer.Req req) {
        String key = req.get("sortKey"), by = req.get("sortBy", "");
        boolean asc;
        if (key == null) {
            key = "0".equals(by) ? "" : by;
            asc = !"2".equals(req.get("sort"));
        } else asc = "asc".equals(by);
        Comparator<JsonObject> c;
        switch (key) {
            case "0": c = Comparator.comparing(g -> str(g, "publishTime")); asc = false; break;
            case "1": c = Comparator.comparingDouble(g -> num(g, "sellPrice")); break;
            case "2": c = Comparator.comparingDouble(g -> num(g, "discount")); break;
            default: return goods;
        }
        List<JsonObject> out = new ArrayList<>(goods);
        out.sort(asc ? c : c.reversed());
        return out;
    }

    /** One page: pageOffset is an offset; pageIndex (or pageNum) counts pages from 1. */
    static <T> List<T> slice(List<T> all, ShopServer.Req req) {
        int size = req.getInt("pageSize", 20);
        int from = req.get("pageOffset") != null ? req.getInt("pageOffset", 0)
                : (Math.max(1, req.getInt("pageIndex", req.getInt("pageNum", 1))) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(Math.max(0, from), Math.min(all.size(), from + size)));
    }

    static JsonArray toArray(Iterable<?> items) {
        JsonArray out = new JsonArray();
        for (Object o : items) {
            if (o instanceof JsonElement) out.add((JsonElement) o);
            else out.add(String.valueOf(o));
        }
        return out;
    }

    // ---- list and filter shapes ----

    /** A goods count as the count endpoints give it: as data (PopFilter2Fragment) and as the top-level count (the other filter pops). */
    private static ShopServer.Counted counted(List<JsonObject> goods) {
        return new ShopServer.Counted(String.valueOf(goods.size()), goods.size());
    }

    private static JsonObject goodsList(ShopServer s, ShopServer.Req req, List<JsonObject> goods, String pic, String name, JsonArray labels) {
        return obj("labelsList", labels, "picAddress", pic, "name", name, "productsList", items(s, req, slice(sorted(goods, req), req)));
    }

    private static JsonObject topic(State st, ShopServer.Req req) {
        JsonObject t = st.find("topics", "topicId", req.get("topicId", ""));
        if (t == null) t = st.find("topics", "activityId", req.get("activityId", "-"));
        if (t == null) throw new ShopServer.ApiError(ShopServer.ERROR, "专题不存在");
        return t;
    }

    private static List<JsonObject> topicGoods(State st, JsonObject topic) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : topic.getAsJsonArray("productIds")) {
            JsonObject g = st.find("goods", "productId", id.getAsString());
            if (g != null) out.add(g);
        }
        return out;
    }

    private static List<JsonObject> recent(State st) {
        List<JsonObject> goods = all(st);
        goods.sort(Comparator.comparing((JsonObject g) -> str(g, "publishTime")).reversed());
        if (goods.isEmpty()) return goods;
        String since = LocalDateTime.parse(str(goods.get(0), "publishTime"), TIME).minusDays(7).format(TIME);
        goods.removeIf(g -> str(g, "publishTime").compareTo(since) < 0 || num(g, "status") != 1);
        return goods;
    }

    private static List<JsonObject> flagged(State st, String flag) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : all(st)) if (num(g, flag) == 1) out.add(g);
        return out;
    }

    private static Set<String> labels(List<JsonObject> goods) {
        Set<String> out = new java.util.LinkedHashSet<>();
        for (JsonObject g : goods) if (!str(g, "label").isEmpty()) out.add(str(g, "label"));
        return out;
    }

    private static JsonObject third(String id, String name, String pic) {
        JsonArray items = new JsonArray();
        items.add(obj("brandId", "", "categoryId", id));
        return obj("categoryName", name, "picAddress", pic, "categoryId", id, "itemList", items);
    }

    private static JsonObject secondCategory(JsonObject sec, JsonArray thirds) {
        JsonArray sub = new JsonArray();
        for (JsonElement te : thirds) sub.add(third(str(te.getAsJsonObject(), "id"), str(te.getAsJsonObject(), "name"), str(te.getAsJsonObject(), "picAddress")));
        return obj("categoryName", str(sec, "name"), "categoryBindType", "1", "picAddress", "", "bindUrl", "", "subList", sub);
    }

    private static JsonArray brandsOf(State st, List<JsonObject> goods) {
        JsonArray out = new JsonArray();
        for (JsonObject g : goods) {
            JsonObject b = st.find("brands", "brandId", str(g, "productBrandId"));
            if (b != null && !out.contains(b)) out.add(b);
        }
        return out;
    }

    /** Brands grouped by their initial as BrandData (brandList and bandList hold the same Brand entries). */
    private static JsonArray brandGroups(JsonArray brands) {
        Map<String, JsonArray> groups = new TreeMap<>();
        for (JsonElement e : brands) {
            JsonObject b = e.getAsJsonObject();
            groups.computeIfAbsent(str(b, "shortName"), k -> new JsonArray()).add(obj("brandId", str(b, "brandId"), "brandName", str(b, "name"),
                    "brandNameEng", str(b, "nameEng"), "productBrandId", str(b, "brandId"), "productBrandName", str(b, "name"),
                    "productBrandNameEng", str(b, "nameEng"), "logoAddress", str(b, "logoAddress")));
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : groups.entrySet()) out.add(obj("shortName", e.getKey(), "brandList", e.getValue(), "bandList", e.getValue()));
        return out;
    }

    /** The older lists' filter options (PopFilterBean) over a set of goods. */
    private static JsonObject popFilter(State st, List<JsonObject> goods) {
        Map<String, JsonObject> firsts = new LinkedHashMap<>();
        Set<String> secs = new HashSet<>();
        for (JsonObject g : goods) {
            JsonObject c = firsts.computeIfAbsent(str(g, "firstCategoryId"), id -> obj("firstCategoryId", id,
                    "firstCategoryName", str(g, "firstCategoryName"), "firstCategoryNameEng", str(g, "firstCategoryNameEng"), "secCategoryDataList", new JsonArray()));
            if (secs.add(str(g, "secCategoryId")))
                c.getAsJsonArray("secCategoryDataList").add(obj("secCategoryId", str(g, "secCategoryId"), "secCategoryName", str(g, "secCategoryName"),
                        "secCategoryNameEng", str(g, "secCategoryNameEng")));
        }
        return obj("brandDataList", brandGroups(brandsOf(st, goods)), "categoryDataList", toArray(firsts.values()), "labelDataList", toArray(labels(goods)));
    }
}
