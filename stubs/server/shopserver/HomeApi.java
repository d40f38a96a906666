// Part of the shop-server stand-in (see ShopServer): start-up files, adverts and the home feed.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

final class HomeApi {
    private HomeApi() {
    }

    static void register(ShopServer s) {
        State st = s.state;
        // The region file the app keeps in its files dir; its name changes when the regions do.
        try {
            s.file("files/region_v1.json", Files.readAllBytes(ShopServer.dataDir().resolve("region/region_v1.json")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.route("basis/getRegionFileName", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("downLoadUrl", "http://api.shop.example/files/region_v1.json");
            o.addProperty("fileName", "region_v1.json");
            return o;
        });
        // position may list several positions ("4,13,16,17"); adverts come back in that order.
        s.route("advert/v2/getAdvertByPosition", req -> {
            List<String> positions = Arrays.asList(req.get("position", "").split(","));
            JsonArray out = new JsonArray();
            for (String p : positions)
                for (JsonElement e : st.table("adverts"))
                    if (e.getAsJsonObject().get("position").getAsString().equals(p.trim())) out.add(e);
            return out;
        });
        s.route("advert/updateAdvertClickCount", req -> {
            JsonObject ad = st.find("adverts", "id", req.get("advertId", ""));
            if (ad == null) throw new ShopServer.ApiError(ShopServer.ERROR, "广告不存在");
            ad.addProperty("clickCount", (ad.has("clickCount") ? ad.get("clickCount").getAsInt() : 0) + 1);
            return null;
        });
        s.route("basis/getIndexPopup", req -> st.table("popups").size() == 0 ? null : st.table("popups").get(0));
        s.route("banner/getTopBanners", req -> st.table("banners"));
        s.route("basis/v2/appIndexTips", req -> st.table("notices").size() == 0 ? null : st.table("notices").get(0));
        s.route("navigate/getNavigates", req -> st.table("navigates"));
        s.route("basis/v1/getGridAdvert", req -> ShopServer.listBean(st.table("gridAdverts")));
        // Columns are paged by offset.
        s.route("colum/v2/queryColums", req -> {
            JsonArray all = st.table("columns"), out = new JsonArray();
            int offset = req.getInt("pageOffset", 0), size = req.getInt("pageSize", 10);
            for (int i = offset; i < Math.min(all.size(), offset + size); i++) out.add(all.get(i));
            return out;
        });
    }
}
