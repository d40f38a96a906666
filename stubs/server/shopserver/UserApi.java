// Part of the shop-server stand-in (see ShopServer): sign-in, verification codes and the user.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Random;

final class UserApi {
    private UserApi() {
    }

    static void register(ShopServer s) {
        State st = s.state;
        Random random = new Random();
        ShopServer.Handler sendCode = req -> {
            String phone = req.get("phone", "");
            if (!phone.matches("\\d{5,15}")) throw new ShopServer.ApiError(ShopServer.ERROR, "请输入正确的手机号");
            String code = String.format("%06d", random.nextInt(1000000));
            st.codes.put(phone, code);
            return null;
        };
        s.route("user/v2/sendValidCode", sendCode);
        s.route("user/v3/sendValidCode", sendCode);

        // type 2: phone + code; type 3: a WeChat auth code, which stands for the WeChat account's openid.
        s.route("user/v2/login", req -> {
            JsonObject user;
            if ("3".equals(req.get("type"))) {
                String openid = "wx_" + req.get("wxCode", "");
                user = st.find("users", "openid", openid);
                if (user == null) {
                    user = newUser(st, "", req.get("countryCode", "86"));
                    user.addProperty("openid", openid);
                }
                if (user.get("phone").getAsString().isEmpty()) return user;
            } else {
                String phone = req.get("phone", "");
                checkCode(st, phone, req.get("validCode", ""));
                user = st.find("users", "phone", phone);
                if (user == null) user = newUser(st, phone, req.get("countryCode", "86"));
                else user.addProperty("firstLogin", false);
            }
            st.issueToken(user);
            return user;
        });
        s.route("user/wxBindPhone", req -> {
            String phone = req.get("phone", "");
            if (!req.get("validCode", "").equals(st.codes.get(phone))) throw new ShopServer.ApiError(WRONG_CODE, "验证码错误");
            JsonObject user = st.find("users", "openid", req.get("openId", req.get("openid", "")));
            if (user == null) throw new ShopServer.ApiError(ShopServer.ERROR, "微信授权已失效");
            JsonObject byPhone = st.find("users", "phone", phone);
            if (byPhone != null && byPhone != user) {
                if (!Rows.str(byPhone, "openid").isEmpty()) throw new ShopServer.ApiError(-3, "该手机号已关联其它微信");
                if (!"1".equals(req.get("type", ""))) throw new ShopServer.ApiError(-2, "该手机号已注册账户"); // asks first
                byPhone.addProperty("openid", user.get("openid").getAsString());
                st.table("users").remove(user);
                user = byPhone;
                user.addProperty("firstLogin", false);
            } else {
                user.addProperty("phone", phone);
                user.addProperty("countryCode", req.get("countryCode", "86"));
            }
            st.codes.remove(phone); // the code is used up once bound
            st.issueToken(user);
            return user;
        });
        s.route("user/changeDeviceToken", req -> {
            s.user(req).addProperty("deviceId", req.get("deviceToken", ""));
            return null;
        });
        s.route("user/bindInvitationCode", req -> {
            JsonObject user = s.user(req);
            JsonObject inviter = st.find("users", "inviteCode", req.get("inviteCode", "").trim());
            if (inviter == null || inviter == user) throw new ShopServer.ApiError(ShopServer.ERROR, "邀请码不存在");
            user.addProperty("inviteId", inviter.get("id").getAsInt());
            return null;
        });
        s.route("user/resetLoginTime", req -> {
            s.user(req).addProperty("modifyTime", System.currentTimeMillis());
            return null;
        });
        s.route("user/getUserInfo", req -> { // the user's info, without the login token
            JsonObject info = s.user(req).deepCopy();
            info.remove("token");
            return info;
        });
        s.route("user/quit", req -> {
            s.user(req);
            st.dropToken(req.token);
            return null;
        });
        s.route("basis/v2/queryCountryCallCodes", req -> ShopServer.listBean(st.table("countries")));
    }

    /** A wrong code has a code of its own: the login screen toasts every refusal but a general one (-1). */
    static final int WRONG_CODE = -4;

    static void checkCode(State st, String phone, String code) {
        String issued = st.codes.get(phone);
        if (issued == null || !issued.equals(code)) throw new ShopServer.ApiError(WRONG_CODE, "验证码错误");
        st.codes.remove(phone);
    }

    private static JsonObject newUser(State st, String phone, String countryCode) {
        JsonObject u = new JsonObject();
        int id = st.newId();
        u.addProperty("id", id);
        u.addProperty("phone", phone);
        u.addProperty("countryCode", countryCode);
        u.addProperty("name", phone.isEmpty() ? "用户" + id : "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        u.addProperty("inviteCode", Integer.toString(id, 36).toUpperCase());
        u.addProperty("cardType", "");
        u.addProperty("userType", "1");
        u.addProperty("openid", "");
        u.addProperty("headPic", "");
        u.addProperty("gender", "");
        u.addProperty("birthday", "");
        u.addProperty("createTime", System.currentTimeMillis());
        u.addProperty("status", 1);
        u.addProperty("firstLogin", true);
        st.table("users").add(u);
        return u;
    }
}
