// Part of the shop-server stand-in (see ShopServer): the account side — phone and WeChat binding,
// profile and tags, notices, daily sign-in, tasks, friends, feedback, share reports, upload tokens
// and the app version.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import static shopserver.Rows.err;
import static shopserver.Rows.id;
import static shopserver.Rows.str;

/**
 * Each call to register adds account routes to the ShopServer; every handler finds the caller
 * through s.user and then reads or changes JSON rows in the shared State tables. Sign-in progress
 * is worked out again on each request from the user's signDates array, which streak and signList
 * both search as text for dates in yyyy-MM-dd form. Friends and invitations are the users whose
 * inviteId equals the caller's id.
 */
final class AccountApi {
    private AccountApi() {
    }

    static void register(ShopServer s) {
        State st = s.state;
        // Changing the phone: the old number is confirmed by its code first, then the new one.
        s.route("user/unbindPhoneNumber", req -> {
            JsonObject user = s.user(req);
            if (!req.get("phoneNum", "").equals(str(user, "phone"))) throw err("手机号与当前账号不符");
            UserApi.checkCode(st, str(user, "phone"), req.get("verifyCode", ""));
            user.addProperty("unbinding", true);
            return null;
        });
        s.route("user/bindNewPhone", req -> {
            JsonObject user = s.user(req);
            if (!user.has("unbinding")) throw err("请先验证原手机号");
            String phone = req.get("phoneNum", "");
            JsonObject other = st.find("users", "phone", phone);
            if (other != null && other != user) throw err("该手机号已绑定其他账号");
            UserApi.checkCode(st, phone, req.get("verifyCode", ""));
            user.remove("unbinding");
            user.addProperty("phone", phone);
            user.addProperty("countryCode", req.get("regionCode", str(user, "countryCode")));
            return null;
        });
        // A WeChat auth code stands for the WeChat account's openid, as in user/v2/login.
        s.route("user/bindWeChat", req -> {
            JsonObject user = s.user(req);
            String openid = "wx_" + req.get("code", "");
            JsonObject other = st.find("users", "openid", openid);
            if (other != null && other != user) throw err("该微信已绑定其他账号");
            user.addProperty("openid", openid);
            return user;
        });
        s.route("user/unbindWeChat", req -> {
            s.user(req).addProperty("openid", "");
            return null;
        });
        s.route("user/modifyUser", req -> {
            JsonObject user = s.user(req);
            for (String key : new String[]{"name", "headPic", "gender", "birthday"})
                if (req.get(key) != null) user.addProperty(key, req.get(key));
            return null;
        });

        s.route("app/tag/queryTagList", req -> ShopServer.listBean(st.table("tags")));
        s.route("app/tag/queryUserTag", req -> {
            JsonObject user = s.user(req);
            return Rows.where(st, "tags", t -> Rows.ids(str(user, "tagIds")).contains(str(t, "id")));
        });
        s.route("app/tag/toggleTag", req -> {
            s.user(req).addProperty("tagIds", req.get("ids", ""));
            return null;
        });

        // Notices: state 1 unread, 2 read.
        s.route("notice/queryNoticeList", req -> Rows.newest(Rows.mine(st, "mails", s.user(req)), "createTime"));
        s.route("notice/read", req -> {
            Rows.own(st, "mails", "id", req.get("noticeId", ""), s.user(req)).addProperty("state", 2);
            return null;
        });
        s.route("notice/deleteNotice", req -> {
            st.table("mails").remove(Rows.own(st, "mails", "id", req.get("noticeId", ""), s.user(req)));
            return null;
        });

        s.route("app/signIn/querySignInList", req -> ShopServer.listBean(signList(st, s.user(req))));
        // Signing in gives the day's reward: clouds (type 1) or a gift, a seven-day trial card.
        s.route("app/signIn/signIn", req -> {
            JsonObject user = s.user(req);
            JsonObject day = null;
            for (JsonElement e : signList(st, user))
                if (e.getAsJsonObject().get("signDate").getAsInt() == 1) day = e.getAsJsonObject();
            if (day == null || !str(day, "id").equals(req.get("id")) || day.get("signed").getAsInt() == 1)
                throw err("今日已签到");
            if (!user.has("signDates")) user.add("signDates", new JsonArray());
            user.getAsJsonArray("signDates").add(Rows.today());
            JsonObject reward = new JsonObject();
            reward.addProperty("rewardConfig", day.get("id").getAsInt());
            reward.addProperty("signedDaysNum", streak(user));
            if (day.get("type").getAsInt() == 1) {
                double clouds = Rows.num(day, "fee");
                WalletApi.entry(st, WalletApi.capital(st, user, WalletApi.CLOUDS), clouds, "签到奖励", null, null);
                reward.addProperty("rewardType", 1);
                reward.addProperty("value", (int) clouds);
            } else {
                CouponApi.giveCard(st, user, "4", 1);
                reward.addProperty("rewardType", 2);
                reward.addProperty("value", 4);
            }
            return reward;
        });
        s.route("task/rewardConfig", req -> ShopServer.listBean(st.table("tasks")));
        // Task 1: a complete profile; 2: signed in today; 3: invited a friend. Status 3 is achieved.
        s.route("task/list", req -> {
            JsonObject user = s.user(req);
            JsonArray out = new JsonArray();
            for (JsonElement e : st.table("tasks")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                int type = t.get("taskType").getAsInt();
                boolean done = type == 1 ? !str(user, "headPic").isEmpty() && !str(user, "birthday").isEmpty()
                        : type == 2 ? user.has("signDates") && user.getAsJsonArray("signDates").toString().contains(Rows.today())
                        : invitees(st, user).size() > 0;
                t.addProperty("status", done ? 3 : 1);
                out.add(t);
            }
            return ShopServer.listBean(out);
        });

        // Friends: the users this user invited. isVip 2 all, 0 members (userType 0), 1 black-card holders.
        s.route("user/getMyFriends", req -> {
            JsonObject user = s.user(req);
            JsonArray all = new JsonArray(), chosen = new JsonArray();
            int vip = 0, black = 0, isVip = req.getInt("isVip", 2);
            for (JsonElement e : invitees(st, user)) {
                JsonObject u = e.getAsJsonObject();
                boolean member = "0".equals(str(u, "userType"));
                if (member) vip++;
                else black++;
                JsonObject f = new JsonObject();
                f.addProperty("createTime", u.get("createTime").getAsLong());
                f.addProperty("endTime", u.has("endTime") ? u.get("endTime").getAsLong() : 0);
                f.addProperty("fee", Rows.money(WalletApi.earnedFrom(st, user, u, WalletApi.STORE)));
                f.addProperty("headPic", str(u, "headPic"));
                f.addProperty("name", str(u, "name"));
                f.addProperty("phone", str(u, "phone"));
                f.addProperty("typeName", member ? "会员" : "黑卡");
                f.addProperty("userType", member ? 0 : 1);
                all.add(f);
                if (isVip == 2 || (isVip == 0) == member) chosen.add(f);
            }
            JsonObject o = new JsonObject();
            o.addProperty("vipUserCount", vip);
            o.addProperty("blackUserCount", black);
            o.addProperty("allUserCount", all.size());
            o.add("list", Rows.slice(chosen, req));
            return o;
        });
        s.route("user/getMyInviteUsers", req -> {
            JsonObject user = s.user(req);
            JsonArray out = new JsonArray();
            for (JsonElement e : invitees(st, user)) {
                JsonObject u = e.getAsJsonObject(), f = new JsonObject();
                f.addProperty("headPic", str(u, "headPic"));
                f.addProperty("name", str(u, "name"));
                f.addProperty("phone", str(u, "phone"));
                f.addProperty("registerTime", u.get("createTime").getAsLong());
                f.addProperty("userType", str(u, "userType"));
                f.addProperty("yunDuoCount", WalletApi.earnedFrom(st, user, u, WalletApi.CLOUDS));
                out.add(f);
            }
            JsonObject page = ShopServer.listBean(Rows.slice(out, req));
            page.addProperty("total", out.size());
            page.addProperty("totalCount", out.size());
            return page;
        });

        s.route("problem/addProblem", req -> {
            JsonObject p = new JsonObject();
            p.addProperty("id", st.newId());
            p.addProperty("userId", id(s.user(req)));
            for (String key : new String[]{"problemType", "version", "phone", "suggestion"}) p.addProperty(key, req.get(key, ""));
            p.addProperty("createTime", System.currentTimeMillis());
            st.table("problems").add(p);
            return null;
        });
        s.route("share/callback", req -> {
            JsonObject share = new JsonObject();
            share.addProperty("userId", id(s.user(req)));
            share.addProperty("shareType", req.get("shareType", ""));
            share.addProperty("createTime", System.currentTimeMillis());
            st.table("shares").add(share);
            return null;
        });
        // An upload token, answered bare ({code, token}) as the app's QiNiuTokenBean reads it.
        s.route("common/getQiniuToken", req -> {
            s.user(req);
            // Qiniu's real service issues upload tokens as strings signed with an access key. This
            // route returns a random UUID instead and also keeps it in uploadTokens. An actual
            // Qiniu upload would not accept this token.
            String token = UUID.randomUUID().toString();
            JsonObject t = new JsonObject();
            t.addProperty("token", token);
            st.table("uploadTokens").add(t);
            JsonObject o = new JsonObject();
            o.addProperty("code", ShopServer.OK);
            o.addProperty("token", token);
            return new ShopServer.Raw(o);
        });
        // The newest version for the app type, when it is newer than the caller's.
        s.route("user/getAppVersion", req -> {
            JsonObject latest = null;
            for (JsonElement e : Rows.where(st, "appVersions", v -> str(v, "appType").equals(req.get("appType", ""))))
                if (latest == null || newer(str(e.getAsJsonObject(), "version"), str(latest, "version"))) latest = e.getAsJsonObject();
            return latest != null && newer(str(latest, "version"), req.get("currentVersion", "0")) ? latest : null;
        });
    }

    static JsonArray invitees(State st, JsonObject user) {
        return Rows.where(st, "users", u -> str(u, "inviteId").equals(id(user)));
    }

    /** Days signed in a row, up to today (or yesterday when today is not signed yet). */
    private static int streak(JsonObject user) {
        String signed = user.has("signDates") ? user.getAsJsonArray("signDates").toString() : "[]";
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        long day = System.currentTimeMillis();
        if (!signed.contains(f.format(new Date(day)))) day -= 86400000L;
        int n = 0;
        while (signed.contains(f.format(new Date(day)))) {
            n++;
            day -= 86400000L;
        }
        return n;
    }

    /** The seven-day strip: days before today's place in the run are signed; signDate 1 marks today. */
    private static JsonArray signList(State st, JsonObject user) {
        int streak = streak(user);
        boolean signedToday = user.has("signDates") && user.getAsJsonArray("signDates").toString().contains(Rows.today());
        JsonArray days = st.table("signDays"), out = new JsonArray();
        int today = signedToday ? (streak - 1) % days.size() : streak % days.size();
        for (int i = 0; i < days.size(); i++) {
            JsonObject d = days.get(i).getAsJsonObject().deepCopy();
            d.addProperty("signed", i < today || (i == today && signedToday) ? 1 : 0);
            d.addProperty("signDate", i == today ? 1 : 0);
            out.add(d);
        }
        return out;
    }

    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return p > q;
        }
        return false;
    }
}
