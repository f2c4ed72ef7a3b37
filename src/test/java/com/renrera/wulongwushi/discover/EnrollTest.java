/*
 * Drives the enrolment form from the event screen. Each submit with a missing or conflicting field
 * is checked against the toast it raises, in the order the form checks its fields. A complete form
 * then enrols, and the stored team is read back from the server's store. A second test checks that
 * enrolment is refused for events not yet open, already closed or open to VIPs only, and that none
 * of these starts a screen. The taps, the screen opening and the pickers come from EnrollTestBase.
 */
package com.renrera.wulongwushi.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.discover.EnrollActivity;
import com.renrera.wulongwushi.activity.discover.EntralExamineActivity;
import com.renrera.wulongwushi.activity.discover.EventDetailActivity;
import com.renrera.wulongwushi.activity.discover.WorksSendInstrActivity;

import org.junit.Test;

import standin.Store;

/** Enrolling a team from the event screen; each check of the form answers its message; a good form enrols. */
public class EnrollTest extends EnrollTestBase {
    /**
     * Reads the toast right after tap's 20 ms looper turn, so this only suits checks that the form
     * makes without a server round trip.
     */
    private static void submitSays(EnrollActivity form, String message) {
        tap(form, R.id.btn_submit);
        assertEquals(message, lastToast());
    }

    @Test
    public void submitChecksThenEnrols() {
        String me = loginNewUser("领队");
        // Four people: the first two later become coach and referee and the last two become
        // athletes, so both "athletes exclude coach/referee" checks can be reached.
        addPlayer(me, "张教练", "110101198001010011", "男");
        addPlayer(me, "李裁判", "110101198001010022", "女");
        addPlayer(me, "王狮头", "110101200501010033", "男");
        addPlayer(me, "赵狮尾", "110101200501010044", "男");
        EventDetailActivity event = openEvent("201");
        assertEquals("报名进行中", eventState(event));
        tap(event, R.id.btn_enroll);
        EnrollActivity form = open(event, EnrollActivity.class);
        assertEquals("全国舞龙舞狮锦标赛", text(form.getWindow().getDecorView(), R.id.txt_title));

        // The rules screen is opened and checked but left open; form stays the screen under test.
        tap(form, R.id.txt_titledesc);
        WorksSendInstrActivity rules = open(form, WorksSendInstrActivity.class);
        assertEquals("报名成功后请在赛前提交作品视频，审核结果将通过赛事提醒通知。", text(rules.getWindow().getDecorView(), R.id.txt_content));

        submitSays(form, "请输入代表队名称");
        type(form, R.id.edt_name, "北京龙狮队");
        submitSays(form, "请选择领队/教练员");
        choosePersons(form, R.id.btn_selectjl, "张教练");
        assertEquals("张教练", text(form.getWindow().getDecorView(), R.id.txt_jl));
        // Choosing the coach as referee too sets up the same-person refusal at the next submit.
        choosePersons(form, R.id.btn_cp, "张教练");
        submitSays(form, "教练和裁判不能选同一人");
        choosePersons(form, R.id.btn_cp, "李裁判");
        submitSays(form, "请选择参赛项目");
        // Tapping the athlete picker before a project is chosen raises the project message and
        // opens no picker.
        tap(form, R.id.btn_ydy);
        assertEquals("请选择参赛项目", lastToast());
        chooseItem(form, R.id.btn_select_cansai_xm, "双人南狮");
        // The project is shown with its limits, here 2 to 2 people, which is why exactly two
        // athletes are chosen below.
        assertEquals("双人南狮(2-2人)", text(form.getWindow().getDecorView(), R.id.txt_xm));
        submitSays(form, "请选择参赛组别");
        chooseItem(form, R.id.btn_cxzb, "青年组");
        submitSays(form, "请选择参赛运动员");
        choosePersons(form, R.id.btn_ydy, "张教练", "王狮头");
        submitSays(form, "运动员不能包含教练[张教练]");
        choosePersons(form, R.id.btn_ydy, "李裁判", "王狮头");
        submitSays(form, "运动员不能包含裁判[李裁判]");
        choosePersons(form, R.id.btn_ydy, "王狮头", "赵狮尾");
        assertEquals("王狮头,赵狮尾", text(form.getWindow().getDecorView(), R.id.txt_ydy));
        submitSays(form, "请输入作品主题");
        type(form, R.id.edt_zhuti, "醒狮迎春");
        submitSays(form, "请输入作品介绍");
        type(form, R.id.edt_jieshao, "双人南狮高桩表演");
        // With null the record screen is finished without saving, so the difficult actions stay
        // empty.
        writeDifficult(form, null); // opened and left without writing anything
        submitSays(form, "请输入难度动作");
        writeDifficult(form, "高桩腾跃");
        assertEquals("高桩腾跃", text(form.getWindow().getDecorView(), R.id.txt_nddj));

        // The event screen is closed before the enrolment changes, as closeEvent requires; a new
        // one is opened further down to see the new state.
        closeEvent(event);
        tap(form, R.id.btn_submit);
        // The submit goes to the server, so the test waits for the toast rather than reading it at
        // once.
        waitFor("enrolled", () -> "报名成功".equals(lastToast()));
        // The user had no team before, so the only match is the new one.
        JsonObject team = server.store().find("teams", t -> me.equals(Store.s(t, "userId"))).get(0);
        assertEquals("北京龙狮队", Store.s(team, "teamName"));
        assertEquals("青年组", Store.s(team, "groupType"));
        assertEquals("高桩腾跃", Store.s(team, "difficult"));
        assertEquals(2, team.getAsJsonArray("athlete").size());
        assertEquals("李裁判", Store.s(team.getAsJsonArray("referee").get(0).getAsJsonObject(), "name"));
        // A fresh event screen, since the old one was closed, now shows the user as enrolled.
        assertEquals("已报名", eventState(openEvent("201")));
        // the pending screen opened now can take the user back to the filled form
        EntralExamineActivity pending = open(form, EntralExamineActivity.class);
        tap(pending, R.id.btn_again);
        // The form is not started within tap's looper turn, so the test waits for it before
        // opening it.
        waitFor("form again", () -> shadowOf(pending).peekNextStartedActivity() != null);
        EnrollActivity again = open(pending, EnrollActivity.class);
        assertEquals("全国舞龙舞狮锦标赛", text(again.getWindow().getDecorView(), R.id.txt_title));
        assertEquals("北京龙狮队", text(again.getWindow().getDecorView(), R.id.edt_name));
    }

    @Test
    public void enrolRefusedBeforeOpeningAfterClosingAndToNonVip() {
        loginNewUser("观众");
        EventDetailActivity notYet = openEvent("203");
        tap(notYet, R.id.btn_enroll);
        assertEquals("比赛还不能报名!", lastToast());
        EventDetailActivity ended = openEvent("204");
        tap(ended, R.id.btn_enroll);
        assertEquals("报名已结束，您不能报名", lastToast());
        EventDetailActivity vipOnly = openEvent("202");
        tap(vipOnly, R.id.btn_enroll);
        assertEquals("VIP用户才可以报名参赛", dialogText());
        // Each refusal only raises a toast or a dialog: no event screen started anything.
        assertNull(nextStarted(notYet));
        assertNull(nextStarted(ended));
        assertNull(nextStarted(vipOnly));
    }
}
