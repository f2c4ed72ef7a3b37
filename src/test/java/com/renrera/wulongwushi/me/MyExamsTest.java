/*
 * Checks the Me section's exam-application list. Two applications are filed through examApply, and
 * MyTextualActivity is built. The test waits until the list adapter holds both rows, then reads
 * each row's name, level and time. The later application (502, 一段) is expected in row 0 as 舞狮段位考试,
 * and the earlier one (501, 二段) in row 1 as 舞龙段位考试. Changing the seeded ids or levels changes
 * which row each assertion reads.
 */
package com.renrera.wulongwushi.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.me.MyTextualActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My exam applications with their level and time. */
public class MyExamsTest extends MeTestBase {

    /**
     * Sends an application with fixed personal fields, so only the exam id and level vary; the
     * reply is ignored, so a failed post only shows up later as a missing row.
     */
    static void apply(String examId, String level) {
        post("examApply", "examId", examId, "examLevel", level, "realName", "张三", "sex", "男", "mobileNo", "13900000000",
                "identifyNo", "110101199001011234", "identifyPicture", "a.png,b.png", "claimPicture", "c.png");
    }

    /**
     * Reads the text of a row's child view; a ClassCastException or NullPointerException here
     * means the row layout has no TextView under that id.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsMyExamApplications() {
        loginNewUser("考生");
        apply("501", "二段");
        apply("502", "一段");
        MyTextualActivity a = Robolectric.buildActivity(MyTextualActivity.class).setup().get();
        ListView l = a.findViewById(R.id.textual_list);
        // The list fills asynchronously, so the count is polled; asking for rows before both have
        // arrived would index past the adapter.
        waitFor("exams", () -> l.getAdapter().getCount() == 2);
        ListAdapter rows = l.getAdapter();
        View lion = rows.getView(0, null, l), dragon = rows.getView(1, null, l);
        assertEquals("舞狮段位考试", text(lion, R.id.name));
        assertEquals("一段", text(lion, R.id.level));
        assertEquals("舞龙段位考试", text(dragon, R.id.name));
        assertEquals("二段", text(dragon, R.id.level));
        String time = text(dragon, R.id.time);
        // Only a yyyy-MM-dd date somewhere in the text is required, so any surrounding time or
        // label still passes; the text itself becomes the failure message.
        assertTrue(time, time.matches(".*\\d{4}-\\d{2}-\\d{2}.*"));
    }
}
