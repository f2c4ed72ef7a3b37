/*
 * Searches posts from the home tab's search icon. Twelve posts that contain the query and one that
 * does not are seeded. The test checks that a blank query shows nothing, that the query is marked
 * in the first result, that scrolling loads the rest, and that a new query replaces the paged
 * rows. find walks the view tree to reach the toolbar's search widgets, which have no ids.
 */
package com.renrera.wulongwushi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.MainActivity;
import com.renrera.wulongwushi.activity.home.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Search posts from the home tab's search icon: the query marked, a blank query refused, the next page; a new search. */
public class SearchPostsTest extends HomeTestBase {
    @Test
    public void searchMarksQueryRefusesBlankAndPages() {
        String author = otherUser("搜索作者");
        // Newest first, post 11 lands on row 0 and post 0 on row 11 once the next page is in.
        for (int i = 0; i < 12; i++) post(author, 1, "第" + i + "场龙舟赛 观后感");
        post(author, 2, "舞狮表演 回顾");
        loginNewUser("搜索者");
        MainActivity main = openHomeTab();
        find(main.getToolBar(), ImageButton.class).performClick();
        Intent open = nextStarted(main);
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        settle();
        SearchView search = find(a.getToolBar(), SearchView.class);
        ListView list = a.findViewById(R.id.search_list);
        type(a, find(search, EditText.class), "");

        // A query of a single space is submitted and must leave the list empty.
        search.setQuery(" ", true);
        settle();
        assertEquals(0, list.getAdapter().getCount());

        search.setQuery("龙舟赛", true);
        waitFor("results", () -> "第11场龙舟赛 观后感".equals(text(list, 0, R.id.tv_detail)));
        Spanned shown = (Spanned) ((TextView) row(list, 0).findViewById(R.id.tv_detail)).getText();
        ForegroundColorSpan[] marks = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        // Exactly one span marks the match. It carries the expected colour and covers only the
        // query text.
        assertEquals(1, marks.length);
        assertEquals(0xFFFFD700, marks[0].getForegroundColor());
        assertEquals("龙舟赛", shown.subSequence(shown.getSpanStart(marks[0]), shown.getSpanEnd(marks[0])).toString());

        toEnd(list);
        waitFor("next page", () -> list.getAdapter().getCount() == 12);
        assertEquals("第0场龙舟赛 观后感", text(list, 11, R.id.tv_detail));

        // a new search after paging starts again from the first page
        search.setQuery("舞狮表演", true);
        // The new query must replace the 12 paged rows rather than append to them, leaving its one
        // result on row 0.
        waitFor("new search", () -> list.getAdapter().getCount() == 1 && "舞狮表演 回顾".equals(text(list, 0, R.id.tv_detail)));
    }

    /**
     * Depth-first search: returns v when it is an instance of c; otherwise returns the first match
     * among its children in order, or null when no view matches.
     */
    private static <T extends View> T find(View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), c);
                if (t != null) return t;
            }
        return null;
    }
}
