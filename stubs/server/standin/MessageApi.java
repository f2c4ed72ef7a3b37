// Stand-in for the app's backend, written for this project: messages (likes, comments and mentions on my posts, reminders,
// new followers, competition reminders, announcements) made from what users do, within each user's push settings.
package standin;

import static standin.Store.obj;
import static standin.Store.page;
import static standin.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

public class MessageApi {
    static final int PAGE = 20;

    static void register(StandInServer s) {
        Store st = s.store();
        s.on("messageLike", c -> obj("commList", comms(st, c.requireUser(), "like")));
        s.on("messageComm", c -> obj("commList", comms(st, c.requireUser(), "comment")));
        s.on("messageReply", c -> obj("replyList", comms(st, c.requireUser(), "reply")));
        s.on("message", c -> {
            String me = c.requireUser().get("userId").getAsString();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : mine(st, me, "comment", "like")) {
                JsonObject from = st.get("users", s(m, "fromUserId"));
                rows.add(obj("id", s(m, "messageId"), "petName", s(from, "petName", "已注销用户"), "icon", s(from, "icon", ""),
                        "type", "like".equals(s(m, "kind")) ? "1" : "0", "content", s(m, "content", ""), "unread", s(m, "unread"),
                        "date", s(m, "date"), "post", HomeApi.post(st, me, st.get("posts", s(m, "postId")))));
            }
            return obj("messages", read(st, page(rows, "id", c.str("requestId"), PAGE)));
        });
        s.on("fans", c -> {
            String me = c.requireUser().get("userId").getAsString();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : mine(st, me, "fans")) {
                String uid = s(m, "fromUserId");
                JsonObject from = st.get("users", uid);
                if (from == null) continue;
                rows.add(obj("id", s(m, "messageId"), "userId", uid, "petName", s(from, "petName", ""), "icon", s(from, "icon", ""),
                        "content", String.valueOf(st.relatedUsers("user", "focus", uid).size()), "date", s(m, "date"),
                        "isFocus", st.related(me, "user", "focus", uid) ? "1" : "0"));
            }
            return obj("fansList", read(st, page(rows, "id", c.str("requestId"), PAGE)));
        });
        s.on("competitionInform", c -> {
            String me = c.requireUser().get("userId").getAsString();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : mine(st, me, "competition")) {
                JsonObject k = st.get("competitions", s(m, "competitionId"));
                JsonObject t = DiscoverApi.team(st, me, s(m, "competitionId"));
                rows.add(obj("id", s(m, "messageId"), "competitionName", s(k, "competitionTitle", ""), "competitionId", s(m, "competitionId"),
                        "teamId", t == null ? "" : s(t, "teamId"), "userId", me, "type", s(m, "type"), "content", s(m, "content", ""),
                        "unread", s(m, "unread"), "date", s(m, "date")));
            }
            return obj("list", read(st, page(rows, "id", c.str("requestId"), PAGE)));
        });
        s.on("statement", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : st.newest("statements", n -> true))
                rows.add(obj("id", s(n, "id"), "title", s(n, "title"), "picId", s(n, "picId", ""), "intro", s(n, "intro", ""),
                        "dateStr", s(n, "dateStr"), "richTest", s(n, "richTest", ""), "isUrl", s(n, "url", "").isEmpty() ? "0" : "1",
                        "url", s(n, "url", "")));
            return obj("noticeInfoList", page(rows, "id", c.str("requestId"), PAGE));
        });
        s.on("messageWipe", c -> {
            String me = c.requireUser().get("userId").getAsString(), type = c.need("switchType");
            List<String> kinds = "message".equals(type) ? List.of("comment", "like") : "fans".equals(type) ? List.of("fans")
                    : "competition".equals(type) ? List.of("competition") : null;
            if (kinds == null) throw new Refusal(9001, "未知的消息类型");
            st.table("messages").values().removeIf(m -> me.equals(s(m, "toUserId")) && kinds.contains(s(m, "kind")));
            return null;
        });
    }

    /** The user's messages of the kinds, newest first, leaving out those whose post is gone. */
    static List<JsonObject> mine(Store st, String me, String... kinds) {
        List<String> k = List.of(kinds);
        return st.newest("messages", m -> me.equals(s(m, "toUserId")) && k.contains(s(m, "kind"))
                && (s(m, "postId") == null || st.get("posts", s(m, "postId")) != null));
    }

    /** Answered rows count as read from now on (the answer itself still shows them unread). */
    static JsonArray read(Store st, JsonArray rows) {
        for (int i = 0; i < rows.size(); i++) {
            JsonObject m = st.get("messages", s(rows.get(i).getAsJsonObject(), "id"));
            if (m != null) m.addProperty("unread", "0");
        }
        return rows;
    }

    /** CommentInfo rows: who did it, what, when, and the post. */
    static JsonArray comms(Store st, JsonObject u, String kind) {
        String me = s(u, "userId");
        JsonArray out = new JsonArray();
        for (JsonObject m : mine(st, me, kind)) {
            JsonObject from = st.get("users", s(m, "fromUserId"));
            JsonObject post = HomeApi.post(st, me, st.get("posts", s(m, "postId")));
            out.add(obj("id", s(m, "messageId"), "userId", s(m, "fromUserId"), "petName", s(from, "petName", "已注销用户"),
                    "icon", s(from, "icon", ""), "content", s(m, "content", ""), "date", s(m, "date"), "orderTime", s(m, "date"),
                    "postId", post.get("postId").getAsInt(), "isNew", "1".equals(s(m, "unread")) ? 1 : 0, "post", post));
        }
        return out;
    }

    /** Leaves a message for toUser about what fromUser did, unless it is the user's own doing or their setting is off. */
    static String add(StandInServer s, String toUserId, String fromUserId, String kind, String postId, String content) {
        Store st = s.store();
        JsonObject to = st.get("users", toUserId);
        if (to == null || toUserId.equals(fromUserId)) return null;
        String sw = "fans".equals(kind) ? "focusSwitch" : "competition".equals(kind) ? "competitionSwitch" : "messageSwitch";
        if (!MeApi.on(to, sw)) return null;
        return st.insert("messages", "messageId", obj("toUserId", toUserId, "fromUserId", fromUserId, "kind", kind, "postId", postId,
                "content", content, "unread", "1", "date", AccountApi.now()));
    }

    /** A test's call: another user likes, comments on, or replies (@) on a post, as the app would. */
    static String interaction(StandInServer s, String fromUserId, String postId, String type, String content) {
        synchronized (s.store()) {
            Store st = s.store();
            JsonObject p = st.get("posts", postId);
            if (p == null || st.get("users", fromUserId) == null) throw new IllegalArgumentException("no post " + postId + " or user " + fromUserId);
            switch (type) {
                case "like":
                    HomeApi.relate(s, fromUserId, "post", "like", postId, true);
                    return postId;
                case "comment":
                    return HomeApi.comment(s, fromUserId, "post", postId, content, null);
                case "reply":
                    return HomeApi.comment(s, fromUserId, "post", postId, content, s(p, "userId"));
                default:
                    throw new IllegalArgumentException("type is like, comment or reply");
            }
        }
    }

    static String inform(StandInServer s, String userId, String competitionId, String type, String content) {
        synchronized (s.store()) {
            JsonObject u = s.store().get("users", userId);
            if (u == null || !MeApi.on(u, "competitionSwitch")) return null;
            return s.store().insert("messages", "messageId", obj("toUserId", userId, "kind", "competition", "competitionId", competitionId,
                    "type", type, "content", content, "unread", "1", "date", AccountApi.now()));
        }
    }

    static String statement(StandInServer s, String title, String intro, String richText, String url) {
        synchronized (s.store()) {
            return s.store().insert("statements", "id", obj("title", title, "intro", intro, "richTest", richText, "url", url == null ? "" : url,
                    "picId", "", "dateStr", AccountApi.now().substring(0, 10)));
        }
    }
}
