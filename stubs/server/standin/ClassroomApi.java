// Stand-in for the app's backend, written for this project: classroom area (banners, course tags, courses, view counts,
// course collections) and VIP (plans, orders, WeChat/Alipay pay info, VIP state and records).
package standin;

import static standin.Store.arr;
import static standin.Store.obj;
import static standin.Store.page;
import static standin.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

public class ClassroomApi {
    static final int PAGE = 10;

    static void register(StandInServer s) {
        Store st = s.store();
        s.on("banner", c -> {
            String type = c.need("bannerType"), group = c.str("bannerGroup");
            return obj("bannerList", arr(st.find("banners", b -> type.equals(s(b, "bannerType"))
                    && (group == null || group.isEmpty() || s(b, "bannerGroup", "").isEmpty() || group.equals(s(b, "bannerGroup"))))));
        });
        s.on("tag", c -> {
            String type = c.need("tagType");
            JsonArray tags = new JsonArray();
            for (JsonObject t : st.find("tags", t -> type.equals(s(t, "tagType"))))
                tags.add(obj("tagName", s(t, "tagName"), "tagCode", s(t, "tagCode"), "type", type));
            return obj("tags", tags);
        });
        s.on("course", c -> {
            String me = c.userId();
            String one = c.str("courseId");
            if (one != null && !one.isEmpty()) { // the courses beside one course: same class and tag
                JsonObject k = st.get("courses", one);
                if (k == null) throw new Refusal(9001, "课程不存在");
                return obj("courseList", courses(c, me, arr(st.find("courses", o -> s(o, "videoClass").equals(s(k, "videoClass"))
                        && s(o, "tagCode").equals(s(k, "tagCode"))))));
            }
            String vc = c.str("videoClass"), tag = c.str("tagCode"), q = c.str("search", c.str("courseSearch"));
            Set<String> types = strings(c.json("courseTypeList")), roles = strings(c.json("roleTypeList"));
            List<JsonObject> rows = st.find("courses", o -> (vc == null || vc.isEmpty() || vc.equals(s(o, "videoClass")))
                    && (tag == null || tag.isEmpty() || tag.equals(s(o, "tagCode")))
                    && (q == null || q.trim().isEmpty() || s(o, "courseName").contains(q.trim()) || s(o, "courseDesc").contains(q.trim()))
                    && (types.isEmpty() || types.contains(s(o, "courseType"))) && (roles.isEmpty() || roles.contains(s(o, "roleType")))
                    && (!"1".equals(c.str("isGoodness")) || "1".equals(s(o, "isGoodness")))
                    && (!"1".equals(c.str("isNew")) || "1".equals(s(o, "isNew")))
                    && (!"1".equals(c.str("isFree")) || "1".equals(s(o, "isFree"))));
            if ("1".equals(c.str("isNew"))) rows.sort((a, b) -> s(b, "publish").compareTo(s(a, "publish")));
            // Only the callers that page send requestId; the others (CourseSearch, PlayList) show one whole list.
            return obj("courseList", courses(c, me, page(rows, "courseId", c.str("requestId"), c.str("requestId") == null ? rows.size() : PAGE)));
        });
        s.on("watchNum", c -> {
            JsonObject k = st.get("courses", c.need("courseId"));
            if (k == null) throw new Refusal(9001, "课程不存在");
            k.addProperty("watchNum", String.valueOf(Integer.parseInt(s(k, "watchNum", "0")) + 1));
            return obj("watchNum", s(k, "watchNum"));
        });
        s.on("collectCourse", c -> {
            String me = c.requireUser().get("userId").getAsString(), vt = c.str("videoType");
            List<JsonObject> rows = new ArrayList<>();
            for (String id : st.relatedIds(me, "course", "collect")) {
                JsonObject k = st.get("courses", id);
                if (k != null && (vt == null || vt.isEmpty() || vt.equals(s(k, "videoClass")))) rows.add(k);
            }
            return obj("courseList", courses(c, me, page(rows, "courseId", c.str("requestId"), PAGE)));
        });
        s.on("vipPlan", c -> {
            JsonArray plans = new JsonArray();
            for (JsonObject p : st.all("plans")) plans.add(obj("planId", s(p, "planId"), "planName", s(p, "planName"), "amount", s(p, "amount")));
            return obj("planList", plans);
        });
        s.on("createOrder", c -> {
            JsonObject u = c.requireUser(), plan = st.get("plans", c.str("planId"));
            if (plan == null) throw new Refusal(9001, "请选择会员套餐");
            String id = st.insert("orders", "orderId", obj("userId", s(u, "userId"), "planId", s(plan, "planId"),
                    "planName", s(plan, "planName"), "amount", s(plan, "amount"), "orderStatu", "未支付", "createTime", AccountApi.now(),
                    "payTime", "", "vipStart", "", "vipEnd", ""));
            return obj("orderId", id);
        });
        s.on("wechatPay", c -> {
            JsonObject o = unpaid(c);
            String nonce = st.newId() + Long.toHexString(System.nanoTime()), ts = String.valueOf(System.currentTimeMillis() / 1000);
            String appId = s(s.seed().getAsJsonObject("payment"), "wechatAppId"), partner = s(s.seed().getAsJsonObject("payment"), "wechatPartnerId");
            // Real WeChat Pay issues the prepay id from its unified-order call. This stub makes
            // one up from the order id and the timestamp, so no WeChat server ever knows about the
            // order.
            String prepay = "wx" + s(o, "orderId") + ts;
            o.addProperty("prepayId", prepay);
            // WeChat Pay's app-payment signature is an MD5 or HMAC-SHA256 over the fields with the
            // merchant key appended. This unkeyed SHA-256 hex string is not that, and the real
            // WeChat SDK would refuse it.
            String sign = sign("appid=" + appId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partner + "&prepayid=" + prepay + "&timestamp=" + ts);
            return obj("appId", appId, "partnerid", partner, "prepayid", prepay, "noncestr", nonce, "timestamp", ts, "sign", sign, "statu", "success");
        });
        s.on("aliPay", c -> {
            JsonObject o = unpaid(c);
            String biz = obj("out_trade_no", s(o, "orderId"), "total_amount", s(o, "amount"), "subject", s(o, "planName"),
                    "product_code", "QUICK_MSECURITY_PAY").toString();
            String params = "app_id=" + s(s.seed().getAsJsonObject("payment"), "alipayAppId") + "&biz_content=" + enc(biz)
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + enc(AccountApi.now()) + "&version=1.0";
            // The string says sign_type=RSA2, but the sign is a hex SHA-256 digest. Alipay instead
            // checks a Base64 RSA-SHA256 signature made with the app's private key, so it would
            // reject this body.
            return obj("body", params + "&sign=" + enc(sign(params)));
        });
        s.on("vipDetail", c -> {
            JsonObject u = c.requireUser(), o = st.get("orders", c.need("orderId"));
            if (o == null || !s(u, "userId").equals(s(o, "userId"))) throw new Refusal(9001, "订单不存在");
            if (!"已支付".equals(s(o, "orderStatu"))) throw new Refusal(9001, "订单未支付");
            return obj("vipStart", s(o, "vipStart"), "vipEnd", s(o, "vipEnd"), "planName", s(o, "planName"));
        });
        s.on("myVip", c -> {
            JsonObject u = c.requireUser();
            return obj("isVip", AccountApi.isVip(u) ? 1 : 0, "vipEnd", s(u, "vipEnd", ""));
        });
        s.on("vipRecord", c -> {
            String me = c.requireUser().get("userId").getAsString();
            JsonArray out = new JsonArray();
            for (JsonObject o : st.newest("orders", o -> me.equals(s(o, "userId"))))
                out.add(obj("orderId", s(o, "orderId"), "amount", s(o, "amount"), "planName", s(o, "planName"),
                        "payTime", s(o, "payTime").isEmpty() ? s(o, "createTime") : s(o, "payTime"), "orderStatu", s(o, "orderStatu")));
            return obj("vipRecordList", out);
        });
    }

    /** The caller's own unpaid order named by orderId. */
    static JsonObject unpaid(Call c) {
        JsonObject u = c.requireUser(), o = c.server.store().get("orders", c.need("orderId"));
        if (o == null || !s(u, "userId").equals(s(o, "userId"))) throw new Refusal(9001, "订单不存在");
        if (!"未支付".equals(s(o, "orderStatu"))) throw new Refusal(9001, "订单已支付");
        return o;
    }

    /** A test's call: the order is paid; its user is VIP until the plan's end (added to any VIP time left). */
    static void markPaid(StandInServer s, String orderId) {
        synchronized (s.store()) {
            JsonObject o = s.store().get("orders", orderId);
            if (o == null) throw new IllegalArgumentException("no order " + orderId);
            if ("已支付".equals(s(o, "orderStatu"))) return;
            JsonObject u = s.store().get("users", s(o, "userId")), plan = s.store().get("plans", s(o, "planId"));
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String start = AccountApi.isVip(u) ? s(u, "vipEnd") : AccountApi.now();
            Calendar cal = Calendar.getInstance();
            try { cal.setTime(f.parse(start)); } catch (Exception e) { throw new RuntimeException(e); }
            cal.add(Calendar.MONTH, plan.get("months").getAsInt());
            String end = f.format(cal.getTime());
            u.addProperty("vipEnd", end);
            o.addProperty("orderStatu", "已支付");
            o.addProperty("payTime", AccountApi.now());
            o.addProperty("vipStart", start);
            o.addProperty("vipEnd", end);
        }
    }

    static Set<String> strings(JsonElement e) {
        Set<String> out = new java.util.HashSet<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    /** Course rows for both readers (ClassRoomItemData and VideoItem); paths are the reversed Base64 of the video URL. */
    static JsonArray courses(Call c, String me, JsonArray rows) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject k = e.getAsJsonObject();
            String id = s(k, "courseId");
            out.add(obj("courseId", id, "courseName", s(k, "courseName"), "courseDesc", s(k, "courseDesc"), "courseDetail", s(k, "courseDesc"),
                    "screenPicPath", s(k, "screenPicPath"), "watchNum", s(k, "watchNum", "0"), "isFree", s(k, "isFree", "0"),
                    "isCollect", c.server.store().related(me, "course", "collect", id) ? "1" : "0",
                    "coursePath", path(s(k, "video").replace("{server}", c.base())), "tranCodePath", "",
                    "videoClass", s(k, "videoClass"), "tagCode", s(k, "tagCode")));
        }
        return out;
    }

    static String path(String url) {
        return new StringBuilder(Base64.getEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8))).reverse().toString();
    }

    static String enc(String v) {
        return URLEncoder.encode(v, StandardCharsets.UTF_8);
    }

    /** The stand-in's signature: a SHA-256 digest of the signed text (no merchant key exists here). */
    static String sign(String text) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02X", x));
        return b.toString();
    }
}
