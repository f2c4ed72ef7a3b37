/*
 * Covers what the event screen's enrol button opens for a team already enrolled. A pending team
 * gets a screen that can cancel; a rejected team gets one whose "enrol again" reopens the filled
 * form; an approved team gets one that leads to the team's detail. Each test stores a team with
 * enrolTeam, and the server's approveEnrollment changes its review state, so these screens are
 * reached without going through the form. The event screen is closed right after the next screen
 * opens, because an open event screen would hang on the enrolment events that follow.
 */
package com.renrera.wulongwushi.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.discover.EnrollActivity;
import com.renrera.wulongwushi.activity.discover.EntralDetailActivity;
import com.renrera.wulongwushi.activity.discover.EntralExamineActivity;
import com.renrera.wulongwushi.activity.discover.EntralExamineSuccessActivity;
import com.renrera.wulongwushi.activity.discover.EventDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.Store;

/** The state of an enrolment: pending or rejected (cancel, enrol again), approved (the team's detail). */
public class EnrolmentStateTest extends EnrollTestBase {
    /**
     * People differ only by name and ID card; their id and img are empty and their sex is fixed.
     */
    private static JsonObject person(String name, String idCard) {
        return Store.obj("id", "", "name", name, "idCard", idCard, "sex", "男", "img", "");
    }

    /** userId's team enrolled in competition 201, stored as competitionApply stores it (review pending). */
    private static void enrolTeam(String userId) {
        JsonArray athletes = new JsonArray(), referee = new JsonArray(), coach = new JsonArray();
        athletes.add(person("王狮头", "110101200501010033"));
        athletes.add(person("赵狮尾", "110101200501010044"));
        referee.add(person("李裁判", "110101198001010022"));
        coach.add(person("张教练", "110101198001010011"));
        synchronized (server.store()) {
            server.store().insert("teams", "teamId", Store.obj("competitionId", "201", "userId", userId, "teamName", "北京龙狮队",
                    "groupType", "青年组", "item", Store.obj("name", "双人南狮", "limitMin", 2, "limitMax", 2), "theme", "醒狮迎春",
                    "teamDesc", "双人南狮高桩表演", "difficult", "高桩腾跃", "screenPic", "", "videoPath", "", "trancodePath", "",
                    "athlete", athletes, "referee", referee, "coach", coach, "createTime", "2026-01-02 10:00:00", "reviewStatu", "0", "remark", ""));
        }
    }

    /**
     * Reads without taking the store's lock, unlike the inserts.
     */
    private static List<JsonObject> teams(String userId) {
        return server.store().find("teams", t -> userId.equals(Store.s(t, "userId")));
    }

    /**
     * Reads through the window's decor view, so a view anywhere in the window is found.
     */
    private static String shown(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    @Test
    public void pendingEnrolmentCancelledOpensTheEventAgain() {
        String me = loginNewUser("领队");
        enrolTeam(me);
        EventDetailActivity event = openEvent("201");
        // The event shows the user as enrolled before any review, because the team row exists.
        assertEquals("已报名", eventState(event));
        tap(event, R.id.btn_enroll);
        EntralExamineActivity pending = open(event, EntralExamineActivity.class);
        // Closed after the pending screen opens and before the cancel changes the enrolment.
        closeEvent(event);
        assertEquals("审核中", shown(pending, R.id.txt_state));
        assertEquals("提交时间:2026-01-02 10:00:00", shown(pending, R.id.txt_time));

        tap(pending, R.id.btn_cannel);
        // The confirmation stays up until its positive button is tapped; nothing is cancelled
        // before that.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认取消本次报名?", shadowOf(confirm).getMessage().toString());
        tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor("cancelled", () -> "取消成功".equals(lastToast()));
        // After a successful cancel the pending screen finishes itself.
        assertTrue(pending.isFinishing());
        // Cancelling deletes the team row rather than marking it.
        assertEquals(0, teams(me).size());
        // A fresh event screen, since the old one was closed, shows enrolment open again.
        assertEquals("报名进行中", eventState(openEvent("201")));
    }

    @Test
    public void rejectedEnrolmentIsEnrolledAgainFromTheFilledForm() {
        String me = loginNewUser("领队");
        enrolTeam(me);
        // false with a remark rejects the team; the remark is what the rejected screen shows in
        // txt_hint.
        server.approveEnrollment(me, "201", false, "队员身份证信息不全");
        EventDetailActivity event = openEvent("201");
        tap(event, R.id.btn_enroll);
        EntralExamineActivity rejected = open(event, EntralExamineActivity.class);
        closeEvent(event);
        assertEquals("审核不通过", shown(rejected, R.id.txt_state));
        assertEquals("队员身份证信息不全", shown(rejected, R.id.txt_hint));

        tap(rejected, R.id.btn_again);
        // The form is not started within tap's looper turn, so the test waits for it before
        // opening it.
        waitFor("form", () -> shadowOf(rejected).peekNextStartedActivity() != null);
        EnrollActivity form = open(rejected, EnrollActivity.class);
        // Every field of the reopened form comes from the stored team, including the item with its
        // limits.
        assertEquals("北京龙狮队", shown(form, R.id.edt_name));
        assertEquals("张教练", shown(form, R.id.txt_jl));
        assertEquals("李裁判", shown(form, R.id.txt_cp));
        assertEquals("王狮头,赵狮尾", shown(form, R.id.txt_ydy));
        assertEquals("双人南狮(2-2人)", shown(form, R.id.txt_xm));
        assertEquals("青年组", shown(form, R.id.txt_zb));
        assertEquals("高桩腾跃", shown(form, R.id.txt_nddj));
        assertEquals("醒狮迎春", shown(form, R.id.edt_zhuti));

        // Only the description is changed before the resubmission.
        type(form, R.id.edt_jieshao, "双人南狮高桩表演，补全了队员信息");
        tap(form, R.id.btn_submit);
        waitFor("enrolled again", () -> "重新报名成功".equals(lastToast()));
        JsonObject team = teams(me).get(0);
        // Resubmitting sets the review back to "0", pending.
        assertEquals("0", Store.s(team, "reviewStatu"));
        assertEquals("双人南狮高桩表演，补全了队员信息", Store.s(team, "teamDesc"));
        // After resubmitting, the form moves on to the pending screen.
        assertEquals(EntralExamineActivity.class.getName(), nextStarted(form).getComponent().getClassName());
    }

    @Test
    public void approvedEnrolmentOpensTheTeamsDetail() {
        String me = loginNewUser("领队");
        enrolTeam(me);
        // The two-argument form approves the team, with no remark.
        server.approveEnrollment(me, "201");
        EventDetailActivity event = openEvent("201");
        tap(event, R.id.btn_enroll);
        EntralExamineSuccessActivity approved = open(event, EntralExamineSuccessActivity.class);
        assertEquals("提交时间:2026-01-02 10:00:00", shown(approved, R.id.txt_btime));
        tap(approved, R.id.btn_detail);
        EntralDetailActivity detail = open(approved, EntralDetailActivity.class);
        // The detail screen loads the team after it opens, so the test waits for the team name
        // before reading the other fields.
        waitFor("team", () -> "北京龙狮队".equals(shown(detail, R.id.edt_name)));
        assertEquals("全国舞龙舞狮锦标赛", shown(detail, R.id.txt_title));
        assertEquals("张教练", shown(detail, R.id.txt_jl));
        assertEquals("李裁判", shown(detail, R.id.txt_cp));
        // The detail screen shows the item's name without the limits that the form appends.
        assertEquals("双人南狮", shown(detail, R.id.txt_xm));
        assertEquals("青年组", shown(detail, R.id.txt_zb));
        RecyclerView athletes = detail.findViewById(R.id.list_ydy);
        recyclerRow(athletes, "王狮头");
        recyclerRow(athletes, "赵狮尾");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txt_empty_vedio).getVisibility()); // no video sent yet
    }
}
