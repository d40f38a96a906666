// Part of the shop-server stand-in (see ShopServer): helpers the account, coupon, wallet and store
// endpoints share over the state's rows.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

final class Rows {
    private Rows() {
    }

    static ShopServer.ApiError err(String msg) {
        return new ShopServer.ApiError(ShopServer.ERROR, msg);
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static double num(JsonObject o, String key) {
        String s = str(o, key);
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    static String id(JsonObject user) {
        return str(user, "id");
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The rows of a table that pass a test. */
    static JsonArray where(State st, String table, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonElement e : st.table(table)) if (test.test(e.getAsJsonObject())) out.add(e);
        return out;
    }

    /** The rows of a table that belong to a user (their userId). */
    static JsonArray mine(State st, String table, JsonObject user) {
        return where(st, table, o -> str(o, "userId").equals(id(user)));
    }

    /** The user's row of a table with the given key, or a refusal. */
    static JsonObject own(State st, String table, String key, String value, JsonObject user) {
        JsonObject o = st.find(table, key, value);
        if (o == null || !str(o, "userId").equals(id(user))) throw err("记录不存在");
        return o;
    }

    /** A page of a list by pageOffset/pageSize, or by a 1-based pageIndex/pageNum. */
    static JsonArray slice(JsonArray all, ShopServer.Req req) {
        int size = req.getInt("pageSize", 20);
        int from = req.get("pageOffset") != null ? req.getInt("pageOffset", 0)
                : (Math.max(1, req.getInt("pageIndex", req.getInt("pageNum", 1))) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(all.size(), from + size); i++) out.add(all.get(i));
        return out;
    }

    /** Newest first, by a time field. */
    static JsonArray newest(JsonArray rows, String timeKey) {
        List<JsonElement> list = new ArrayList<>();
        rows.forEach(list::add);
        list.sort((a, b) -> Long.compare(a.getAsJsonObject().get(timeKey).getAsLong(), b.getAsJsonObject().get(timeKey).getAsLong()) * -1);
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    static List<String> ids(String commaList) {
        List<String> out = new ArrayList<>();
        for (String s : Arrays.asList(commaList == null ? new String[0] : commaList.split(",")))
            if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }
}
