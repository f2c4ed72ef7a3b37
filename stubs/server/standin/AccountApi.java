// Stand-in for the app's backend, written for this project: accounts (login, SMS codes, register, passwords, phone, profile).
package standin;

import static standin.Store.obj;
import static standin.Store.s;

import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountApi {
    static void register(StandInServer s) {
        Store st = s.store();
        s.on("LoginByPassword", c -> {
            JsonObject u = st.first("users", "mobileNo", c.need("userName"));
            String pw = c.need("password");
            if (u == null) throw new Refusal(9001, "该手机号未注册");
            if (!pw.equals(s(u, "password"))) throw new Refusal(9002, "密码错误");
            return login(c, u);
        });
        s.on("LoginByDiSanFang", c -> {
            String openId = c.need("openId"), type = c.need("loginType");
            JsonObject u = st.first("users", "bind_" + type, openId);
            if (u == null) throw new Refusal(9041, "该账号尚未绑定手机号");
            return login(c, u);
        });
        s.on("SendMobileCode", c -> {
            String phone = c.need("mobileNo"), biz = c.need("sourceBizType");
            if ("FLPS".equals(biz) && st.first("users", "mobileNo", phone) == null) throw new Refusal(9001, "该手机号未注册");
            String code = st.newCode(phone, biz);
            // No SMS goes out: the code is only printed to the server's console, where a tester
            // reads it.
            System.out.println("[standin SMS] +" + c.str("mobileRegion", "86") + " " + phone + " (" + biz + "): code " + code);
            return null;
        });
        s.on("Register", c -> {
            String phone = c.need("mobileNo"), pw = c.need("password"), code = c.need("mobileCode");
            if (st.first("users", "mobileNo", phone) != null) throw new Refusal(9003, "该手机号已注册");
            checkCode(st, phone, code);
            JsonObject u = newUser(s, phone, pw, null, null, c.str("mobileRegion", "86"));
            return obj("userId", s(u, "userId"));
        });
        s.on("RegisterBySanFang", c -> {
            String phone = c.need("mobileNo"), code = c.need("mobileCode"), openId = c.need("openId");
            String type = c.need("registerType");
            JsonObject u = st.first("users", "mobileNo", phone);
            if (u == null) c.need("password");
            JsonObject bound = st.first("users", "bind_" + type, openId);
            if (bound != null) throw new Refusal(9004, "该账号已绑定手机号");
            checkCode(st, phone, code);
            if (u == null) u = newUser(s, phone, c.str("password"), c.str("petName"), c.str("iconUrl"), c.str("mobileRegion", "86"));
            u.addProperty("bind_" + type, openId);
            return obj("userId", s(u, "userId"));
        });
        s.on("ForgetPwd", c -> {
            String phone = c.need("mobileNo"), code = c.need("mobileCode"), pw = c.need("newPassword");
            JsonObject u = st.first("users", "mobileNo", phone);
            if (u == null) throw new Refusal(9001, "该手机号未注册");
            checkCode(st, phone, code);
            u.addProperty("password", pw);
            st.closeSessions(s(u, "userId"));
            return null;
        });
        s.on("ModifyPwd", c -> {
            JsonObject u = c.requireUser();
            String old = c.str("oldPassword", ""), pw = c.need("newPassword");
            if (!old.equals(s(u, "password", ""))) throw new Refusal(9002, "原密码错误");
            u.addProperty("password", pw);
            return null;
        });
        s.on("AppChangeMobileNo", c -> {
            JsonObject u = c.requireUser();
            String phone = c.need("mobileNo"), code = c.need("mobileCode");
            JsonObject other = st.first("users", "mobileNo", phone);
            if (other != null && other != u) throw new Refusal(9003, "该手机号已注册");
            checkCode(st, phone, code);
            u.addProperty("mobileNo", phone);
            if (c.str("mobileRegion") != null && !c.str("mobileRegion").isEmpty()) u.addProperty("mobileRegion", c.str("mobileRegion"));
            return userInfo(u);
        });
        s.on("logout", c -> {
            if (c.user != null) st.closeSessions(c.userId());
            return null;
        });
        s.on("closeUser", c -> {
            String id = c.requireUser().get("userId").getAsString();
            st.closeSessions(id);
            st.remove("users", id);
            st.table("posts").values().removeIf(p -> id.equals(s(p, "userId")));
            st.table("comments").values().removeIf(p -> id.equals(s(p, "userId")));
            st.table("messages").values().removeIf(m -> id.equals(s(m, "toUserId")) || id.equals(s(m, "fromUserId")));
            st.dropRelations(id);
            return null;
        });
        s.on("userInformation", c -> userInfo(c.requireUser()));
        s.on("userInfoEdit", c -> {
            JsonObject u = c.requireUser();
            for (String k : new String[] {"icon", "petName", "sex", "realName", "signature"}) {
                String v = c.str(k);
                if (v != null) u.addProperty(k, "null".equals(v) ? "" : v);
            }
            return userInfo(u);
        });
    }

    /** Starts a session: one Set-Cookie header, data = the user's fields. */
    static JsonObject login(Call c, JsonObject u) {
        c.setCookie = "SESSION=" + c.server.store().openSession(s(u, "userId")) + "; Path=/";
        return userInfo(u);
    }

    static void checkCode(Store st, String phone, String code) {
        if (!st.useCode(phone, code)) throw new Refusal(9005, "验证码错误或已失效");
    }

    static JsonObject newUser(StandInServer s, String phone, String pw, String petName, String icon, String region) {
        JsonObject u = obj("mobileNo", phone, "mobileRegion", region == null || region.isEmpty() ? "86" : region,
                "password", pw == null ? "" : pw,
                "petName", petName == null || petName.isEmpty() ? "用户" + phone.substring(Math.max(0, phone.length() - 4)) : petName,
                "realName", "", "sex", "", "icon", icon == null ? "" : icon, "signature", "", "userType", "0", "certifications", "0",
                "vipEnd", "", "createTime", now());
        s.store().insert("users", "userId", u);
        return u;
    }

    static boolean isVip(JsonObject u) {
        String end = s(u, "vipEnd", "");
        return !end.isEmpty() && end.compareTo(now()) > 0;
    }

    /** The user fields the screens read (USER_INFO, UserInfo). isVip is never the last field: the app splits this text on commas. */
    static JsonObject userInfo(JsonObject u) {
        return obj("userId", s(u, "userId"), "isVip", isVip(u) ? "1" : "0", "petName", s(u, "petName", ""),
                "realName", s(u, "realName", ""), "mobileNo", s(u, "mobileNo", ""), "sex", s(u, "sex", ""),
                "icon", s(u, "icon", ""), "signature", s(u, "signature", ""), "userType", s(u, "userType", "0"),
                "vipEnd", s(u, "vipEnd", ""));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
