// Stand-in for the app's backend, written for this project: discover area (competitions and team enrolments, entrants,
// trainings, grading exams, vote competitions with video works).
package standin;

import static standin.Store.arr;
import static standin.Store.obj;
import static standin.Store.page;
import static standin.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

public class DiscoverApi {
    static final int PAGE = 10;

    static void register(StandInServer s) {
        Store st = s.store();
        s.on("competition", c -> {
            String me = c.userId(), state = c.str("competitionStatu"), q = c.str("search");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject k : st.all("competitions")) {
                JsonObject item = item(st, me, k);
                if ((state == null || state.isEmpty() || state.equals(s(item, "applyStatu")))
                        && (q == null || q.trim().isEmpty() || s(k, "competitionTitle").contains(q.trim()) || s(k, "competitionSite").contains(q.trim())))
                    rows.add(item);
            }
            return obj("competitionList", page(rows, "competitionId", c.str("requestId"), PAGE));
        });
        s.on("competitionDetail", c -> {
            String me = c.userId();
            JsonObject k = competition(st, c.need("competitionId")), d = item(st, me, k);
            for (String f : new String[] {"liveStart", "liveEnd", "hint", "isVip"}) d.addProperty(f, s(k, f, ""));
            d.add("promotionalList", k.get("promotionalList").deepCopy());
            JsonArray videos = works(st, s(k, "competitionId"));
            d.add("videoList", videos);
            d.addProperty("videoNum", String.valueOf(videos.size()));
            d.addProperty("isCollect", st.related(me, "competition", "collect", s(k, "competitionId")) ? "1" : "0");
            JsonObject t = team(st, me, s(k, "competitionId"));
            d.addProperty("applyTime", t == null ? "" : s(t, "createTime"));
            d.addProperty("reviewStatu", t == null ? "" : s(t, "reviewStatu"));
            d.addProperty("remark", t == null ? "" : s(t, "remark", ""));
            return d;
        });
        s.on("competitionItem", c -> obj("itemList", items(competition(st, c.need("competitionId")).getAsJsonArray("items"))));
        s.on("competitionGroup", c -> obj("itemList", items(competition(st, c.need("competitionId")).getAsJsonArray("groups"))));
        s.on("competitionApply", c -> {
            if (c.json("fileId") != null || c.json("competitorList") != null) return applyWork(c);
            JsonObject u = c.requireUser(), k = competition(st, c.need("competitionId"));
            if (team(st, s(u, "userId"), s(k, "competitionId")) != null) throw new Refusal(9001, "您已报名该赛事");
            enrol(c, u, k, null);
            return null;
        });
        s.on("competitionReapply", c -> {
            JsonObject u = c.requireUser(), k = competition(st, c.need("competitionId"));
            JsonObject old = team(st, s(u, "userId"), s(k, "competitionId"));
            if (old == null) throw new Refusal(9001, "未找到报名信息");
            enrol(c, u, k, old);
            return null;
        });
        s.on("applyCancel", c -> {
            JsonObject u = c.requireUser(), t = team(st, s(u, "userId"), c.need("competitionId"));
            if (t == null) throw new Refusal(9001, "未找到报名信息");
            if ("1".equals(s(t, "reviewStatu"))) throw new Refusal(9001, "报名已审核通过，不能取消");
            st.remove("teams", s(t, "teamId"));
            return null;
        });
        s.on("teamDetail", c -> {
            JsonObject u = c.requireUser(), t = team(st, s(u, "userId"), c.need("competitionId"));
            if (t == null) throw new Refusal(9001, "未找到报名信息");
            JsonObject out = t.deepCopy();
            out.remove("reviewStatu");
            out.remove("remark");
            return out;
        });
        s.on("playerList", c -> {
            String me = c.requireUser().get("userId").getAsString();
            JsonArray out = new JsonArray();
            for (JsonObject p : st.find("players", p -> me.equals(s(p, "userId"))))
                out.add(obj("id", s(p, "id"), "name", s(p, "name"), "idCard", s(p, "idCard"), "sex", s(p, "sex", ""), "img", s(p, "img", "")));
            return obj("list", out);
        });
        s.on("playerUpsert", c -> {
            String me = c.requireUser().get("userId").getAsString(), id = c.str("id", "");
            String name = c.need("name"), card = c.need("idCard").trim();
            JsonObject p = id.isEmpty() ? null : st.get("players", id);
            if (!id.isEmpty() && (p == null || !me.equals(s(p, "userId")))) throw new Refusal(9001, "人员不存在");
            for (JsonObject o : st.find("players", o -> me.equals(s(o, "userId")) && card.equalsIgnoreCase(s(o, "idCard"))))
                if (o != p) throw new Refusal(9001, "该身份证号已添加");
            JsonObject row = obj("userId", me, "name", name, "idCard", card, "sex", c.str("sex", ""), "img", c.str("img", ""));
            if (p == null) id = st.insert("players", "id", row);
            else { row.addProperty("id", id); st.put("players", "id", row); }
            return obj("id", id);
        });
        s.on("playerDelete", c -> {
            String me = c.requireUser().get("userId").getAsString();
            JsonObject p = st.get("players", c.need("id"));
            if (p == null || !me.equals(s(p, "userId"))) throw new Refusal(9001, "人员不存在");
            st.remove("players", s(p, "id"));
            return null;
        });
        s.on("train", c -> {
            String q = c.str("search");
            JsonArray out = new JsonArray();
            for (JsonElement e : page(st.find("trainings", t -> q == null || q.trim().isEmpty() || s(t, "trainTitle").contains(q.trim())
                    || s(t, "trainSite").contains(q.trim())), "trainId", c.str("requestId"), PAGE)) {
                JsonObject t = e.getAsJsonObject();
                out.add(obj("trainId", s(t, "trainId"), "trainImg", s(t, "trainImg"), "trainTitle", s(t, "trainTitle"),
                        "applyStart", s(t, "applyStart"), "applyEnd", s(t, "applyEnd"), "trainSite", s(t, "trainSite"),
                        "costMin", t.get("costMin").getAsDouble(), "pop", s(t, "pop"), "isVip", s(t, "isVip")));
            }
            return obj("trainList", out);
        });
        s.on("trainDetail", c -> {
            JsonObject t = st.get("trainings", c.str("trianId", c.str("trainId")));
            if (t == null) throw new Refusal(9001, "培训不存在");
            return obj("content", s(t, "content"), "isApplyIn", s(t, "isApplyIn"), "applyUrl", s(t, "applyUrl"),
                    "costMin", t.get("costMin").getAsDouble(), "costMax", t.get("costMax").getAsDouble());
        });
        // ---- grading exams ----
        s.on("exam", c -> {
            String me = c.userId();
            JsonArray out = new JsonArray();
            for (JsonObject x : st.all("exams")) {
                boolean applied = examinee(st, me, s(x, "examId")) != null;
                out.add(obj("examId", x.get("examId").getAsLong(), "examName", s(x, "examName"), "examCode", x.get("examCode").getAsInt(),
                        "applyCode", applied ? "1" : "", "applyStatu", applied ? "1" : "0", "firstStart", s(x, "firstStart"),
                        "firstEnd", s(x, "firstEnd"), "secondStart", s(x, "secondStart"), "secondEnd", s(x, "secondEnd"),
                        "examDesc", s(x, "examDesc"), "examPic", s(x, "examPic"), "examStatu", s(x, "examStatu")));
            }
            return obj("examList", out);
        });
        s.on("examLevel", c -> obj("examLevelList", exam(st, c.need("examId")).get("levels").deepCopy()));
        s.on("examApply", c -> {
            JsonObject u = c.requireUser(), x = exam(st, c.need("examId"));
            if (x.get("examCode").getAsInt() != 1) throw new Refusal(9001, "该考试已停止报名");
            if (examinee(st, s(u, "userId"), s(x, "examId")) != null) throw new Refusal(9001, "您已报名该考试");
            String level = c.need("examLevel");
            boolean known = false;
            for (JsonElement l : x.getAsJsonArray("levels")) known |= level.equals(s(l.getAsJsonObject(), "levelName"));
            if (!known) throw new Refusal(9001, "请选择考试级别");
            String[] ids = c.need("identifyPicture").split(",");
            if (ids.length < 2) throw new Refusal(9001, "请上传身份证正反面");
            String id = st.insert("examinees", "examineeId", obj("userId", s(u, "userId"), "examId", s(x, "examId"),
                    "examType", s(x, "examName"), "examLevel", level, "realName", c.need("realName"), "sex", c.need("sex"),
                    "mobileNo", c.need("mobileNo"), "identifyNo", c.need("identifyNo"), "createTime", AccountApi.now(),
                    "identifyPictureList", pictures(c.base(), ids), "claimPictureList", pictures(c.base(), c.need("claimPicture").split(","))));
            return obj("errorCode", "E0012", "examineeId", id);
        });
        s.on("examineeInfo", c -> {
            JsonObject e = examinee(st, c.requireUser().get("userId").getAsString(), c.need("examId"));
            if (e == null) throw new Refusal(9001, "您还没有报名该考试");
            JsonObject out = e.deepCopy();
            out.addProperty("examineeId", e.get("examineeId").getAsLong());
            out.remove("userId");
            return out;
        });
        s.on("examCancel", c -> {
            String me = c.requireUser().get("userId").getAsString();
            JsonObject e = st.get("examinees", c.need("examineeId"));
            if (e == null || !me.equals(s(e, "userId"))) throw new Refusal(9001, "未找到报名信息");
            st.remove("examinees", s(e, "examineeId"));
            return obj("errorCode", "E0012");
        });
        // ---- vote competitions with video works ----
        s.on("competitionList", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject v : st.all("voteCompetitions")) out.add(voteInfo(st, v));
            return obj("competitionList", out);
        });
        s.on("teamList", c -> {
            String id = voteCompetition(st, c.need("competitionId")).get("competitionId").getAsString();
            JsonArray out = new JsonArray();
            for (JsonObject w : st.find("works", w -> id.equals(s(w, "competitionId"))))
                out.add(obj("teamName", s(w, "teamName"), "time", s(w, "createTime"), "competitorList", w.get("competitorList").deepCopy()));
            return obj("teamList", out);
        });
        s.on("competitionVideo", c -> {
            String id = voteCompetition(st, c.need("competitionId")).get("competitionId").getAsString();
            List<JsonObject> rows = st.newest("works", w -> id.equals(s(w, "competitionId")));
            if ("rank".equals(c.str("pattern"))) rows.sort((a, b) -> Integer.parseInt(s(b, "voteNum")) - Integer.parseInt(s(a, "voteNum")));
            return obj("videoList", entries(rows));
        });
        s.on("uploadSign", c -> {
            JsonObject u = c.requireUser();
            String sign = ClassroomApi.sign(s(u, "userId") + "|" + System.nanoTime());
            u.addProperty("uploadSign", sign);
            return obj("sign", sign);
        });
        s.on("validateVip", c -> {
            JsonObject u = st.first("users", "mobileNo", c.need("mobileNo"));
            if (u == null) throw new Refusal(9001, "该手机号未注册");
            if (!AccountApi.isVip(u)) throw new Refusal(9001, "该手机号的用户不是VIP会员");
            return obj("errorStatu", "E011", "petName", s(u, "petName"));
        });
    }

    static JsonObject competition(Store st, String id) {
        JsonObject k = st.get("competitions", id);
        if (k == null) throw new Refusal(9001, "赛事不存在");
        return k;
    }

    static JsonObject voteCompetition(Store st, String id) {
        JsonObject k = st.get("voteCompetitions", id);
        if (k == null) throw new Refusal(9001, "赛事不存在");
        return k;
    }

    static JsonObject exam(Store st, String id) {
        JsonObject x = st.get("exams", id);
        if (x == null) throw new Refusal(9001, "考试不存在");
        return x;
    }

    static JsonObject team(Store st, String me, String competitionId) {
        if (me == null) return null;
        List<JsonObject> l = st.find("teams", t -> me.equals(s(t, "userId")) && competitionId.equals(s(t, "competitionId")));
        return l.isEmpty() ? null : l.get(0);
    }

    static JsonObject examinee(Store st, String me, String examId) {
        if (me == null) return null;
        List<JsonObject> l = st.find("examinees", e -> me.equals(s(e, "userId")) && examId.equals(s(e, "examId")));
        return l.isEmpty() ? null : l.get(0);
    }

    /** A list row (Competition.Item): applyStatu "2" when this user's team is enrolled, else the catalogue's state. */
    static JsonObject item(Store st, String me, JsonObject k) {
        String id = s(k, "competitionId");
        JsonObject o = obj();
        for (String f : new String[] {"competitionId", "competitionTitle", "competitionPic", "competitionDesc", "applyStart", "applyEnd",
                "competitonStart", "competitonEnd", "liveUrl", "isLive", "pop", "host", "competitionSite"}) o.addProperty(f, s(k, f, ""));
        o.addProperty("applyStatu", team(st, me, id) != null ? "2" : s(k, "applyStatu"));
        o.addProperty("applyNum", String.valueOf(st.find("teams", t -> id.equals(s(t, "competitionId"))).size() + k.getAsJsonArray("works").size()));
        return o;
    }

    static JsonArray items(JsonArray seed) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed) {
            JsonObject i = e.getAsJsonObject();
            out.add(obj("name", s(i, "name"), "limitMin", i.get("limitMin").getAsInt(), "limitMax", i.get("limitMax").getAsInt(), "isChecked", false));
        }
        return out;
    }

    /** Entry videos: the catalogue's past works and the approved teams (CompetitionDetail.VideoItem). */
    static JsonArray works(Store st, String competitionId) {
        JsonArray out = st.get("competitions", competitionId).getAsJsonArray("works").deepCopy();
        for (JsonObject t : st.find("teams", t -> competitionId.equals(s(t, "competitionId")) && "1".equals(s(t, "reviewStatu")))) {
            JsonObject u = st.get("users", s(t, "userId")), item = t.getAsJsonObject("item");
            out.add(obj("teamId", s(t, "teamId"), "competitionId", competitionId, "groupType", s(t, "groupType"), "item", s(item, "name"),
                    "itemLimit", s(item, "limitMin") + "-" + s(item, "limitMax"), "theme", s(t, "theme"), "teamDesc", s(t, "teamDesc"),
                    "userId", s(t, "userId"), "teamName", s(t, "teamName"), "createTime", s(t, "createTime"), "fileId", "",
                    "screenPic", s(t, "screenPic"), "videoPath", s(t, "videoPath"), "trancodePath", "", "viewNum", "0",
                    "difficult", s(t, "difficult", ""), "review", "1", "remark", "", "cancelApply", "0",
                    "teamNum", String.valueOf(t.getAsJsonArray("athlete").size()), "petName", s(u, "petName", ""), "icon", s(u, "icon", "")));
        }
        return out;
    }

    /** Checks and stores a team enrolment (new, or replacing old on re-enrolment); its review starts over. */
    static void enrol(Call c, JsonObject u, JsonObject k, JsonObject old) {
        Store st = c.server.store();
        if (!"1".equals(s(k, "applyStatu"))) throw new Refusal(9001, "0".equals(s(k, "applyStatu")) ? "比赛还不能报名" : "报名已结束");
        if ("1".equals(s(k, "isVip")) && !AccountApi.isVip(u)) throw new Refusal(9001, "VIP用户才可以报名参赛");
        String teamName = c.need("teamName"), group = c.need("groupType");
        JsonElement item = c.json("item");
        if (item == null || !item.isJsonObject()) throw new Refusal(9001, "请选择参赛项目");
        JsonObject chosen = null;
        for (JsonElement e : k.getAsJsonArray("items"))
            if (s(e.getAsJsonObject(), "name").equals(s(item.getAsJsonObject(), "name"))) chosen = e.getAsJsonObject();
        if (chosen == null) throw new Refusal(9001, "参赛项目不存在");
        boolean groupOk = false;
        for (JsonElement e : k.getAsJsonArray("groups")) groupOk |= group.equals(s(e.getAsJsonObject(), "name"));
        if (!groupOk) throw new Refusal(9001, "参赛组别不存在");
        JsonArray athletes = persons(c.json("athlete")), coach = persons(c.json("coach")), referee = persons(c.json("referee"));
        if (coach.size() == 0) throw new Refusal(9001, "请选择领队/教练员");
        int min = chosen.get("limitMin").getAsInt(), max = chosen.get("limitMax").getAsInt();
        if (athletes.size() < min || athletes.size() > max) throw new Refusal(9001, "参赛运动员人数应为" + min + "-" + max + "人");
        JsonObject t = obj("competitionId", s(k, "competitionId"), "userId", s(u, "userId"), "teamName", teamName,
                "groupType", group, "item", items(arr(List.of(chosen))).get(0).getAsJsonObject(), "theme", c.need("theme"),
                "teamDesc", c.need("teamDesc"), "difficult", c.str("difficult", ""), "screenPic", "", "videoPath", "", "trancodePath", "",
                "athlete", athletes, "referee", referee, "coach", coach, "createTime", AccountApi.now(), "reviewStatu", "0", "remark", "");
        t.getAsJsonObject("item").remove("isChecked");
        if (old == null) st.insert("teams", "teamId", t);
        else { t.addProperty("teamId", s(old, "teamId")); st.put("teams", "teamId", t); }
    }

    static JsonArray persons(JsonElement e) {
        JsonArray out = new JsonArray();
        if (e != null && e.isJsonArray()) for (JsonElement p : e.getAsJsonArray()) {
            JsonObject o = p.getAsJsonObject();
            out.add(obj("id", s(o, "id", ""), "name", s(o, "name", ""), "idCard", s(o, "idCard", ""), "sex", s(o, "sex", ""), "img", s(o, "img", "")));
        }
        return out;
    }

    static JsonArray pictures(String base, String[] ids) {
        JsonArray out = new JsonArray();
        for (String p : ids) if (!p.trim().isEmpty()) {
            String url = p.startsWith("http") ? p.trim() : base + "/files/" + p.trim();
            out.add(obj("picPath", url, "spicPath", url));
        }
        return out;
    }

    /** The video work of a vote competition (ReleaseCompetitionActivity): data.errorCode "E0012" when stored. */
    static JsonObject applyWork(Call c) {
        Store st = c.server.store();
        JsonObject u = c.requireUser(), k = voteCompetition(st, c.need("competitionId"));
        if (k.get("competitionCode").getAsInt() != 1) throw new Refusal(9001, "当前不在报名时间");
        String id = s(k, "competitionId");
        if (st.find("works", w -> id.equals(s(w, "competitionId"))).size() >= k.get("teamLimit").getAsInt())
            throw new Refusal(9001, "报名队伍已满");
        JsonObject video = st.get("videos", c.need("fileId"));
        if (video == null || !s(u, "userId").equals(s(video, "userId"))) throw new Refusal(9001, "视频不存在，请重新上传");
        JsonArray list = new JsonArray();
        JsonElement cl = c.json("competitorList");
        if (cl != null && cl.isJsonArray()) for (JsonElement e : cl.getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            list.add(obj("competitorName", s(p, "competitorName", ""), "mobileNo", s(p, "mobileNo", ""), "remark", s(p, "remark", "")));
        }
        if (list.size() == 0) throw new Refusal(9001, "请添加参赛人员");
        String wid = st.insert("works", "workId", obj("competitionId", id, "userId", s(u, "userId"), "teamName", c.need("teamName"),
                "teamDesc", c.need("teamDesc"), "competitorList", list, "fileId", s(video, "videoId"), "videoPath", s(video, "videoURL"),
                "coverUrl", s(video, "coverURL"), "voteNum", "0", "createTime", AccountApi.now()));
        return obj("errorCode", "E0012", "workId", wid);
    }

    static JsonObject voteInfo(Store st, JsonObject v) {
        String id = s(v, "competitionId");
        JsonObject o = v.deepCopy();
        o.addProperty("applyNum", String.valueOf(st.find("works", w -> id.equals(s(w, "competitionId"))).size()));
        return o;
    }

    /** Vote works as EntryInfo rows. */
    static JsonArray entries(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject w : rows)
            out.add(obj("videoId", s(w, "workId"), "videoTitle", s(w, "teamName"), "videoDesc", s(w, "teamDesc"), "voteNum", s(w, "voteNum"),
                    "videoPic", s(w, "coverUrl"), "coverUrl", s(w, "coverUrl"), "videoPath", s(w, "videoPath"), "trancodePath", ""));
        return out;
    }

    /** A test's call: the organiser's review of a user's team; the user gets a competition reminder. */
    static void review(StandInServer s, String userId, String competitionId, boolean approved, String remark) {
        synchronized (s.store()) {
            JsonObject t = team(s.store(), userId, competitionId);
            if (t == null) throw new IllegalArgumentException("no enrolment of " + userId + " in " + competitionId);
            t.addProperty("reviewStatu", approved ? "1" : "2");
            t.addProperty("remark", approved ? "" : remark == null ? "" : remark);
            String title = s(s.store().get("competitions", competitionId), "competitionTitle");
            MessageApi.inform(s, userId, competitionId, approved ? "0" : "1",
                    approved ? "您的队伍已通过" + title + "的报名审核" : "您的队伍未通过" + title + "的报名审核：" + s(t, "remark"));
        }
    }
}
