// Stand-in for the app's backend, written for this project: home area (posts, circles, comments, likes, collections,
// follows, user profiles, reports).
package standin;

import static standin.Store.arr;
import static standin.Store.obj;
import static standin.Store.page;
import static standin.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

public class HomeApi {
    static final int PAGE = 10;

    static void register(StandInServer s) {
        Store st = s.store();
        s.on("postList", c -> {
            String me = c.userId(), like = c.str("like", "N"), circle = c.str("circleId"), text = c.str("content");
            if ("Y".equals(like)) c.requireUser();
            List<String> users = me == null ? List.of() : st.relatedIds(me, "user", "focus");
            List<String> circles = me == null ? List.of() : st.relatedIds(me, "circle", "focus");
            List<JsonObject> rows = st.newest("posts", p -> (!"Y".equals(like) || users.contains(s(p, "userId")) || circles.contains(s(p, "circleId")))
                    && (circle == null || circle.isEmpty() || circle.equals(s(p, "circleId")))
                    && (text == null || text.isEmpty() || s(p, "content", "").contains(text)));
            return obj("postList", posts(st, me, page(rows, "postId", c.str("requestId"), PAGE)));
        });
        s.on("userDynamic", c -> {
            String uid = c.need("userId");
            return obj("postList", posts(st, c.userId(), page(st.newest("posts", p -> uid.equals(s(p, "userId"))), "postId", c.str("requestId"), PAGE)));
        });
        s.on("circle", c -> {
            String me = "Y".equals(c.str("focus")) ? c.requireUser().get("userId").getAsString() : c.userId();
            List<JsonObject> rows = "Y".equals(c.str("focus")) ? circlesOf(st, me) : st.all("circles");
            return obj("circleList", circles(st, me, rows));
        });
        s.on("userFocusCircle", c -> obj("circleList", circles(st, c.userId(), circlesOf(st, c.need("userId")))));
        s.on("circleFocus", c -> {
            String id = c.need("circleId");
            if (st.get("circles", id) == null) throw new Refusal(9001, "圈子不存在");
            return obj("isFocus", st.related(c.userId(), "circle", "focus", id) ? "1" : "0");
        });
        s.on("Related", c -> {
            JsonObject u = c.requireUser();
            String classes = c.need("classes"), type = c.need("type"), id = c.need("id");
            String on = c.str("isRelated", c.str("collect"));
            if (on == null) throw new Refusal(9001, "缺少参数: isRelated");
            if (target(st, classes, id) == null) throw new Refusal(9001, "对象不存在或已删除");
            if ("user".equals(classes) && id.equals(s(u, "userId"))) throw new Refusal(9001, "不能关注自己");
            relate(s, s(u, "userId"), classes, type, id, "1".equals(on));
            return obj("isRelated", st.related(s(u, "userId"), classes, type, id) ? "1" : "0");
        });
        s.on("commentOrReply", c -> {
            String type = c.str("commentType", "post"), typeId = c.need("typeId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject m : st.find("comments", m -> type.equals(s(m, "commentType")) && typeId.equals(s(m, "typeId"))))
                out.add(comment(st, c.userId(), m));
            return obj("commentList", arr(out));
        });
        s.on("commentOrReplyPublish", c -> {
            JsonObject u = c.requireUser();
            String content = c.need("content");
            String type = c.str("commentType", "post"), typeId = c.need("typeId");
            if ("post".equals(type) && st.get("posts", typeId) == null) throw new Refusal(9001, "该动态不存在或已删除");
            String id = comment(s, s(u, "userId"), type, typeId, content, c.str("replyUserId"));
            return obj("commentId", id);
        });
        s.on("commentDelete", c -> {
            JsonObject u = c.requireUser(), m = st.get("comments", c.need("commentId"));
            if (m == null) throw new Refusal(9001, "评论不存在或已删除");
            if (!s(u, "userId").equals(s(m, "userId"))) throw new Refusal(9001, "只能删除自己的评论");
            st.remove("comments", s(m, "commentId"));
            return null;
        });
        s.on("postPublish", c -> {
            JsonObject u = c.requireUser();
            String circleId = c.need("circleId"), content = c.need("content");
            JsonObject circle = st.get("circles", circleId);
            if (circle == null) throw new Refusal(9001, "请选择圈子");
            JsonArray pics = new JsonArray();
            for (String p : c.str("picGroup", "").split(","))
                if (!p.trim().isEmpty()) {
                    String url = p.startsWith("http") ? p.trim() : c.base() + "/files/" + p.trim();
                    pics.add(obj("picPath", url, "spicPath", url));
                }
            JsonObject post = obj("userId", s(u, "userId"), "circleId", circleId, "content", content, "city", c.str("city", ""),
                    "district", c.str("district", ""), "pictureList", pics, "publish", AccountApi.now());
            String id = st.insert("posts", "postId", post);
            return obj("errorCode", "E0012", "postId", id);
        });
        s.on("postDelete", c -> {
            JsonObject u = c.requireUser(), p = st.get("posts", c.need("postId"));
            if (p == null) throw new Refusal(9001, "该动态不存在或已删除");
            if (!s(u, "userId").equals(s(p, "userId"))) throw new Refusal(9001, "只能删除自己的动态");
            st.remove("posts", s(p, "postId"));
            st.table("comments").values().removeIf(m -> "post".equals(s(m, "commentType")) && s(p, "postId").equals(s(m, "typeId")));
            return null;
        });
        s.on("postAccuse", c -> {
            JsonObject u = c.requireUser();
            String id = c.need("postId");
            if (st.get("posts", id) == null) throw new Refusal(9001, "该动态不存在或已删除");
            st.insert("accusations", "accuseId", obj("postId", id, "userId", s(u, "userId"), "date", AccountApi.now()));
            return obj("errorCode", "E1016");
        });
        s.on("userDetail", c -> {
            JsonObject u = st.get("users", c.need("userId"));
            if (u == null) throw new Refusal(9001, "用户不存在");
            String id = s(u, "userId");
            return obj("userId", id, "petName", s(u, "petName", ""), "icon", s(u, "icon", ""), "sex", s(u, "sex", ""),
                    "signature", s(u, "signature", ""), "userType", s(u, "userType", "0"), "isVip", AccountApi.isVip(u) ? 1 : 0,
                    "isFocus", st.related(c.userId(), "user", "focus", id) ? 1 : 0,
                    "postNum", st.find("posts", p -> id.equals(s(p, "userId"))).size(),
                    "circleNum", st.relatedIds(id, "circle", "focus").size());
        });
    }

    /** The object a relation points at, or null when there is none. */
    static JsonObject target(Store st, String classes, String id) {
        switch (classes) {
            case "post": return st.get("posts", id);
            case "comment": return st.get("comments", id);
            case "circle": return st.get("circles", id);
            case "user": return st.get("users", id);
            case "competition": return st.get("competitions", id);
            case "course": return st.get("courses", id);
            case "train": return st.get("trainings", id);
            default: return null;
        }
    }

    /** Sets a relation; a new like on a post or a new follow leaves a message for its owner. */
    static void relate(StandInServer s, String me, String classes, String type, String id, boolean on) {
        Store st = s.store();
        boolean was = st.related(me, classes, type, id);
        st.relate(me, classes, type, id, on);
        if (was == on) return;
        if ("post".equals(classes) && "like".equals(type)) {
            String owner = s(st.get("posts", id), "userId");
            if (on) MessageApi.add(s, owner, me, "like", id, "");
            else st.table("messages").values().removeIf(m -> "like".equals(s(m, "kind")) && me.equals(s(m, "fromUserId")) && id.equals(s(m, "postId")));
        }
        if ("user".equals(classes) && "focus".equals(type) && on) MessageApi.add(s, id, me, "fans", null, "");
    }

    /** Stores a comment (a reply when replyUserId is set) and the messages it makes; answers its id. */
    static String comment(StandInServer s, String me, String type, String typeId, String content, String replyUserId) {
        Store st = s.store();
        JsonObject m = obj("userId", me, "commentType", type, "typeId", typeId, "content", content, "publish", AccountApi.now());
        JsonObject reply = replyUserId == null || replyUserId.isEmpty() ? null : st.get("users", replyUserId);
        if (reply != null) m.addProperty("replyUserId", replyUserId);
        String id = st.insert("comments", "commentId", m);
        if ("post".equals(type)) {
            String owner = s(st.get("posts", typeId), "userId");
            MessageApi.add(s, owner, me, "comment", typeId, content);
            if (reply != null) MessageApi.add(s, replyUserId, me, "reply", typeId, content);
        }
        return id;
    }

    static List<JsonObject> circlesOf(Store st, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : st.relatedIds(userId, "circle", "focus")) if (st.get("circles", id) != null) out.add(st.get("circles", id));
        return out;
    }

    static JsonArray circles(Store st, String me, List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject c : rows) {
            String id = s(c, "circleId");
            out.add(obj("circleId", c.get("circleId").getAsInt(), "circleName", s(c, "circleName"), "circleIcon", s(c, "circleIcon", ""),
                    "circleDesc", s(c, "circleDesc", ""), "postNum", String.valueOf(st.find("posts", p -> id.equals(s(p, "circleId"))).size()),
                    "isFocus", st.related(me, "circle", "focus", id) ? "1" : "0"));
        }
        return out;
    }

    /** Post rows as the lists read them (PostItemInfo); counts and flags as numeric strings. */
    static JsonArray posts(Store st, String me, JsonArray rows) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < rows.size(); i++) out.add(post(st, me, rows.get(i).getAsJsonObject()));
        return out;
    }

    static JsonObject post(Store st, String me, JsonObject p) {
        String id = s(p, "postId");
        JsonObject u = st.get("users", s(p, "userId"));
        JsonObject circle = st.get("circles", s(p, "circleId"));
        return obj("postId", id, "userId", s(p, "userId"), "petName", s(u, "petName", "已注销用户"), "userIcon", s(u, "icon", ""),
                "vip", u != null && AccountApi.isVip(u) ? "1" : "0", "userType", s(u, "userType", "0"),
                "certifications", s(u, "certifications", "0"), "circleId", circle == null ? 0 : circle.get("circleId").getAsInt(),
                "circleName", s(circle, "circleName", ""), "publish", s(p, "publish"), "city", s(p, "city", ""),
                "district", s(p, "district", ""), "pictureList", p.get("pictureList").deepCopy(), "content", s(p, "content", ""),
                "likeNum", String.valueOf(st.relCount("post", "like", id)), "isLike", st.related(me, "post", "like", id) ? "1" : "0",
                "commentNum", String.valueOf(st.find("comments", m -> "post".equals(s(m, "commentType")) && id.equals(s(m, "typeId"))).size()),
                "isCollect", st.related(me, "post", "collect", id) ? "1" : "0");
    }

    static JsonObject comment(Store st, String me, JsonObject m) {
        String id = s(m, "commentId");
        JsonObject u = st.get("users", s(m, "userId")), r = st.get("users", s(m, "replyUserId"));
        return obj("commentId", id, "userId", s(m, "userId"), "petName", s(u, "petName", "已注销用户"), "userIcon", s(u, "icon", ""),
                "userType", s(u, "userType", "0"), "vip", u != null && AccountApi.isVip(u) ? "1" : "0",
                "replyUserId", r == null ? "" : s(r, "userId"), "replyPetName", r == null ? "" : s(r, "petName", ""),
                "content", s(m, "content", ""), "publish", s(m, "publish"),
                "isLike", st.related(me, "comment", "like", id) ? "1" : "0", "likeNum", String.valueOf(st.relCount("comment", "like", id)));
    }
}
