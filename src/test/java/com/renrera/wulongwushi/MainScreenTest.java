/*
 * Checks the main screen end to end. It seeds the server with another user's post, logs in a fresh
 * user, builds MainActivity and walks the five tabs in order. Parallel arrays indexed by tab hold
 * each tab's expected values: title, icon, fragment class, first text, visible toolbar item and
 * the activity that item opens. The recursive has helper searches a fragment's views for an exact
 * text.
 */
package com.renrera.wulongwushi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrera.wulongwushi.activity.MainActivity;
import com.renrera.wulongwushi.activity.classroom.CourseSearchActivity;
import com.renrera.wulongwushi.activity.home.ReleaseNewsActivity;
import com.renrera.wulongwushi.activity.message.MsgSettingActivity;
import com.renrera.wulongwushi.fragment.ClassRoomFragment;
import com.renrera.wulongwushi.fragment.HomeFragment;
import com.renrera.wulongwushi.fragment.MessageFragment;
import com.renrera.wulongwushi.fragment.NewDisconverFragment;
import com.renrera.wulongwushi.fragment.PersonalFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import standin.Store;

/** The main screen: five tabs with their titles and icons and first content; each tab's toolbar item. */
public class MainScreenTest extends AppTestBase {
    @Test
    public void fiveTabsShowTheirContentAndToolbarItemsOpenScreens() {
        // addUser returns the new account's id, which becomes the author of the seeded post.
        String other = server.addUser(newPhone(), "abc12345", "阿龙");
        // Synchronising on the store keeps this insert apart from any server thread that locks the
        // same object.
        synchronized (server.store()) {
            server.store().insert("posts", "postId", Store.obj("userId", other, "circleId", "1", "content", "开门红",
                    "city", "", "district", "", "pictureList", Store.arr(List.of()), "publish", "2025-01-01 10:00"));
        }
        // Logging in before MainActivity is built lets its pages load as this user. The name given
        // here is what the last page must show.
        loginNewUser("看客");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewPage);
        // Taken as the second child of the pager's parent, because other tab strips in the screen
        // share the same id.
        TabLayout tabs = (TabLayout) ((ViewGroup) pager.getParent()).getChildAt(1);

        int[] titles = {R.string.home, R.string.classroom, R.string.discover, R.string.message, R.string.personal};
        int[] icons = {R.drawable.home, R.drawable.classroom, R.drawable.discover, R.drawable.message, R.drawable.personal};
        // Expected fragment class per tab; the first tab's class differs from its title's name, so
        // the order here must stay in step with the titles.
        Class<?>[] pages = {NewDisconverFragment.class, ClassRoomFragment.class, HomeFragment.class, MessageFragment.class,
                PersonalFragment.class};
        // the first content of each page from the server (page 3, messages, only its fragment)
        String[] content = {"全国舞龙舞狮锦标赛", "全国舞龙锦标赛决赛", "开门红", null, "看客"};
        // 0 marks a tab with no toolbar item to tap; opens holds null at the same positions.
        int[] item = {0, R.id.search_icon, R.id.edit_icon, R.id.setting_icon, 0};
        Class<?>[] opens = {null, CourseSearchActivity.class, ReleaseNewsActivity.class, MsgSettingActivity.class, null};
        // Every tab checks all three items: only its own item is visible and the others are
        // hidden.
        int[] items = {R.id.search_icon, R.id.edit_icon, R.id.setting_icon};

        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            assertEquals(main.getString(titles[i]), ((TextView) tab.findViewById(R.id.tv_title)).getText().toString());
            // The icon is compared by the drawable resource it was created from, as Robolectric's
            // shadow records it.
            assertEquals(icons[i], shadowOf(((ImageView) tab.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());

            tabs.getTabAt(i).select();
            // Selecting a tab must move the pager to the same index.
            assertEquals(i, pager.getCurrentItem());
            // The adapter's fragment for position i must be of the expected class; its view is
            // then polled for content.
            Fragment f = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i);
            assertSame(pages[i], f.getClass());
            String want = content[i];
            // want is copied to an effectively final local for the lambda. A null entry only
            // requires the fragment to have a view.
            waitFor("page " + i + " content", () -> f.getView() != null && (want == null || has(f.getView(), want)));

            Menu menu = main.getToolBar().getMenu();
            for (int id : items) {
                // Example: on tab 1 only search_icon is visible, and edit_icon and setting_icon
                // must be hidden.
                assertEquals("page " + i, id == item[i], menu.findItem(id).isVisible());
            }
            // Drains every intent started so far, so the next read sees only what the menu action
            // starts.
            while (nextStarted(main) != null) { }
            if (item[i] != 0) {
                // Runs the item's action as a tap would; flag 0 asks for no special handling.
                menu.performIdentifierAction(item[i], 0);
                Intent started = nextStarted(main);
                // Example: tab 2's edit item must start ReleaseNewsActivity.
                assertEquals(opens[i].getName(), started.getComponent().getClassName());
            }
        }
    }

    /** Whether a shown text under root reads exactly text. */
    private static boolean has(View root, String text) {
        // Compares the whole text exactly, so a longer text that merely contains the wanted words
        // does not match.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return true;
        }
        // Depth-first over the children in order, returning at the first match; a view that is
        // neither a text view nor a group yields false.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (has(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
