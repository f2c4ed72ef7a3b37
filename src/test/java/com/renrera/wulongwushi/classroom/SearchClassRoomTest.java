/*
 * Covers the search screen reached from the classroom tab's search button. A keyword found in
 * every description first lists four competition results. Reaching their end adds nothing. The
 * course kind then shows ten results and loads a second page of four when its last row is
 * selected. Switching back lists the four competitions again. The second test submits an empty
 * box, which is refused with a toast and leaves no rows. It then submits a keyword that matches
 * nothing, which leaves the list hidden.
 */
package com.renrera.wulongwushi.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.MainActivity;
import com.renrera.wulongwushi.activity.classroom.SearchClassRoomActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The tab's search button opens the course search; a keyword's courses by kind, page by page. */
public class SearchClassRoomTest extends ClassroomTestBase {

    @Test
    public void searchFindsKeywordCoursesOfEachKindAndPages() {
        MainActivity main = openMain();
        classroom(main).getView().findViewById(R.id.btn_search).performClick();
        Intent open = nextStarted(main);
        assertEquals(SearchClassRoomActivity.class.getName(), open.getComponent().getClassName());
        SearchClassRoomActivity a = Robolectric.buildActivity(SearchClassRoomActivity.class, open).setup().get();
        EditText box = a.findViewById(R.id.edt_search);
        ListView list = a.findViewById(R.id.listView);

        box.setText("示范"); // every course's description holds it
        // IME_ACTION_SEARCH stands for the keyboard's search key, which submits the box's text.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("competition results", () -> rows(list) == 4);
        assertEquals("全国舞龙锦标赛决赛", rowText(list, 0, R.id.txt_title));
        list.setSelection(rows(list) - 1); // the user reads to the end: no more competition results
        // Counted with getCount, which unlike rows would include a load-more footer, so 4 means no
        // footer appeared and no results were added.
        waitFor("end of competition results", () -> list.getAdapter().getCount() == 4);

        click(a, R.id.btn_kzkt);
        waitFor("course results", () -> rows(list) == 10);
        assertEquals("舞龙基本步法", rowText(list, 0, R.id.txt_title));
        list.setSelection(rows(list) - 1); // the user moves down to the last result
        // 10 + 4 = 14 rows, and the second page's last course sits at index 13.
        waitFor("next page", () -> rows(list) == 14);
        assertEquals("北狮基本跳跃", rowText(list, 13, R.id.txt_title));

        click(a, R.id.btn_ssdp);
        // Switching kind starts the list again from the competition results alone.
        waitFor("competition results again", () -> rows(list) == 4);
    }

    @Test
    public void emptyKeywordIsRefusedAndNothingFoundIsSaid() {
        // Built without an intent and opened straight on the search screen.
        SearchClassRoomActivity a = Robolectric.buildActivity(SearchClassRoomActivity.class).setup().get();
        EditText box = a.findViewById(R.id.edt_search);
        ListView list = a.findViewById(R.id.listView);

        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals("请输入搜索关键字", lastToast());
        // No search ran, so the list has no rows.
        assertEquals(0, rows(list));

        box.setText("没有这个课程");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("nothing found", () -> "没有搜索到任何内容".equals(lastToast()));
        // isShown is false when the list or any parent is not visible.
        assertFalse(list.isShown());
    }
}
