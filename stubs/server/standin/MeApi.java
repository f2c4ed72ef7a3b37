// Stand-in for the app's backend, written for this project: "me" area (my posts, collections, exams, entries, vote videos,
// certifications, push settings, feedback).
package standin;

import static standin.Store.arr;
import static standin.Store.obj;
import static standin.Store.page;
import static standin.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

public class MeApi {
    static final int PAGE = 10;
    static final String[] SWITCHES = {"competitionSwitch", "messageSwitch", "focusSwitch", "notifySwitch"};

    static void register(StandInServer s) {
        Store st = s.store();
        s.on("MyDynamic", c -> {
            String me = c.requireUser().get("userId").getAsString();
            return obj("postList", HomeApi.posts(st, me, page(st.newest("posts", p -> me.equals(s(p, "userId"))), "postId", c.str("requestId"), PAGE)));
        });
        s.on("collectPost", c -> {
            String me = c.requireUser().get("userId").getAsString();
            List<JsonObject> rows = new ArrayList<>();
            for (String id : st.relatedIds(me, "post", "collect")) if (st.get("posts", id) != null) rows.add(st.get("posts", id));
            return obj("postList", HomeApi.posts(st, me, page(rows, "postId", c.str("requestId"), PAGE)));
        });
        s.on("collectCompetition", c -> {
            String me = c.requireUser().get("userId").getAsString();
            List<JsonObject> rows = new ArrayList<>();
            for (String id : st.relatedIds(me, "competition", "collect"))
                if (st.get("competitions", id) != null) rows.add(DiscoverApi.item(st, me, st.get("competitions", id)));
            return obj("competitionList", page(rows, "competitionId", c.str("requestId"), PAGE));
        });
        s.on("myExam", c -> {
            String me = c.requireUser().get("userId").getAsString();
            JsonArray out = new JsonArray();
            for (JsonObject e : st.newest("examinees", e -> me.equals(s(e, "userId"))))
                out.add(obj("examId", s(e, "examId"), "examName", s(e, "examType"), "voteTime", s(e, "createTime"), "level", s(e, "examLevel")));
            return obj("examlist", out);
        });
        s.on("MyVideo", c -> { // my team enrolments as entry videos (CompetitionDetail.VideoItem)
            String me = c.requireUser().get("userId").getAsString();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : st.newest("teams", t -> me.equals(s(t, "userId")))) {
                JsonObject u = st.get("users", me), item = t.getAsJsonObject("item");
                rows.add(obj("teamId", s(t, "teamId"), "competitionId", s(t, "competitionId"), "groupType", s(t, "groupType"),
                        "item", s(item, "name"), "itemLimit", s(item, "limitMin") + "-" + s(item, "limitMax"), "theme", s(t, "theme"),
                        "teamDesc", s(t, "teamDesc"), "userId", me, "teamName", s(t, "teamName"), "createTime", s(t, "createTime"),
                        "fileId", "", "screenPic", s(t, "screenPic"), "videoPath", s(t, "videoPath"), "trancodePath", "", "viewNum", "0",
                        "difficult", s(t, "difficult", ""), "review", s(t, "reviewStatu"), "remark", s(t, "remark", ""),
                        "cancelApply", "1".equals(s(t, "reviewStatu")) ? "0" : "1", "teamNum", String.valueOf(t.getAsJsonArray("athlete").size()),
                        "petName", s(u, "petName", ""), "icon", s(u, "icon", "")));
            }
            return obj("videoList", page(rows, "teamId", c.str("requestId"), PAGE));
        });
        s.on("myVideo", c -> { // my vote-competition works (EntryInfo)
            String me = c.requireUser().get("userId").getAsString();
            return obj("videoList", DiscoverApi.entries(st.newest("works", w -> me.equals(s(w, "userId")))));
        });
        s.on("setting", c -> {
            JsonObject u = c.requireUser(), out = new JsonObject();
            for (String k : SWITCHES) out.addProperty(k, on(u, k) ? 1 : 0);
            return out;
        });
        s.on("settingUpdata", c -> {
            JsonObject u = c.requireUser(), out = new JsonObject();
            for (String k : SWITCHES) {
                String v = c.str(k);
                if (v != null) u.addProperty(k, "1".equals(v) ? "1" : "0");
                out.addProperty(k, on(u, k) ? 1 : 0);
            }
            return out;
        });
        s.on("suggest", c -> {
            JsonObject u = c.requireUser();
            String content = c.need("suggestContent"), contact = c.need("contact");
            JsonObject row = obj("userId", s(u, "userId"), "suggestContent", content, "contact", contact, "date", AccountApi.now());
            for (String k : new String[] {"crash", "function", "slowLoading", "other"}) if ("1".equals(c.str(k))) row.addProperty(k, "1");
            return obj("suggestId", st.insert("feedback", "suggestId", row));
        });
        // ---- certifications ----
        s.on("qualificationList", c -> {
            String me = c.requireUser().get("userId").getAsString();
            JsonArray out = new JsonArray();
            for (JsonObject r : st.all("roles")) {
                JsonObject q = qualification(st, me, s(r, "roleId"));
                out.add(obj("roleId", r.get("roleId").getAsInt(), "roleName", s(r, "roleName"), "status", q == null ? "未申请" : s(q, "status")));
            }
            return obj("checkList", out);
        });
        s.on("qualification", c -> {
            JsonObject q = qualification(st, c.requireUser().get("userId").getAsString(), c.need("roleId"));
            if (q == null) throw new Refusal(9001, "未找到认证信息");
            return obj("qualificationId", s(q, "qualificationId"), "roleId", s(q, "roleId"), "status", s(q, "status"), "date", s(q, "date"),
                    "identifyPictureList", q.get("identifyPictureList").deepCopy(), "claimPictureList", q.get("claimPictureList").deepCopy(),
                    "remark", s(q, "remark", ""), "level", s(q, "level", ""));
        });
        s.on("qualificationApply", c -> {
            String me = c.requireUser().get("userId").getAsString(), role = c.need("roleId");
            if (st.get("roles", role) == null) throw new Refusal(9001, "认证类型不存在");
            JsonObject old = qualification(st, me, role);
            if (old != null && "审核中".equals(s(old, "status"))) throw new Refusal(9001, "认证审核中，请勿重复提交");
            String[] ids = c.need("identifyPic").split(",");
            if (ids.length < 2) throw new Refusal(9001, "请上传身份证正反面");
            if (old != null) st.remove("qualifications", s(old, "qualificationId"));
            String id = st.insert("qualifications", "qualificationId", obj("userId", me, "roleId", role, "status", "审核中",
                    "date", AccountApi.now(), "identifyPictureList", DiscoverApi.pictures(c.base(), ids),
                    "claimPictureList", DiscoverApi.pictures(c.base(), c.need("claimPic").split(",")), "remark", "", "level", ""));
            return obj("errorCode", "E0012", "qualificationId", id);
        });
        s.on("qualificationCancel", c -> {
            String me = c.requireUser().get("userId").getAsString();
            JsonObject q = st.get("qualifications", c.need("qualificationId"));
            if (q == null || !me.equals(s(q, "userId"))) throw new Refusal(9001, "未找到认证信息");
            if (!"审核中".equals(s(q, "status"))) throw new Refusal(9001, "只能撤销审核中的认证");
            st.remove("qualifications", s(q, "qualificationId"));
            return obj("errorCode", "E0012");
        });
    }

    static boolean on(JsonObject u, String key) {
        return !"0".equals(s(u, key, "1"));
    }

    static JsonObject qualification(Store st, String me, String roleId) {
        List<JsonObject> l = st.find("qualifications", q -> me.equals(s(q, "userId")) && roleId.equals(s(q, "roleId")));
        return l.isEmpty() ? null : l.get(0);
    }

    /** A test's call: approve (with a level) or refuse (with a remark) a pending certification; approval sets the user's role. */
    static void reviewQualification(StandInServer s, String userId, String roleId, boolean approved, String levelOrRemark) {
        synchronized (s.store()) {
            JsonObject q = qualification(s.store(), userId, roleId);
            if (q == null) throw new IllegalArgumentException("no certification of " + userId + " for role " + roleId);
            q.addProperty("status", approved ? "已认证" : "审核失败");
            q.addProperty(approved ? "level" : "remark", levelOrRemark == null ? "" : levelOrRemark);
            if (approved) s.store().get("users", userId).addProperty("userType", roleId);
        }
    }
}
