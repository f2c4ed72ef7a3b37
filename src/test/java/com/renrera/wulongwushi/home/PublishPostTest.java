/*
 * Publishes a post through ReleaseNewsActivity, handing every started intent and every result
 * between activities by hand. The first test walks the refusals in order, first with no circle and
 * then with no text. It then picks a circle, adds two photos through the picker and allows
 * location after the dialog, and finally publishes and checks the stored post and the places it
 * shows. The second test starts with location already granted and opens the screen from a circle
 * page, so the city arrives with no prompt. The helpers place a GPS fix, write real PNG files for
 * the picker to return, and fetch the author's newest stored post.
 */
package com.renrera.wulongwushi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.MainActivity;
import com.renrera.wulongwushi.activity.home.PostActivity;
import com.renrera.wulongwushi.activity.home.ReleaseNewsActivity;
import com.renrera.wulongwushi.activity.home.SelectChannelActivity;
import com.renrera.wulongwushi.fragment.home.LatestFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;
import standin.Store;

/**
 * Publish from the home tab's edit icon: refused without a circle or text; the circle chosen,
 * photos added through the picker, the location from the geocoder; the photos upload, the post
 * publishes and shows first in Latest and in its circle.
 */
public class PublishPostTest extends HomeTestBase {
    @Test
    public void publishWithCirclePhotosAndLocation() throws Exception {
        String me = loginNewUser("发布者");
        MainActivity main = openHomeTab();
        assertTrue(main.getToolBar().getMenu().findItem(R.id.edit_icon).isVisible());
        menu(main, R.id.edit_icon);
        Intent open = nextStarted(main);
        // The main screen is paused and stopped while the publish screen is in front, and it is
        // restarted and resumed before Latest is read again.
        mainScreen.pause().stop();
        // Camera and storage are granted before setup, so the only permission prompt left to
        // answer is the location one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ReleaseNewsActivity a = Robolectric.buildActivity(ReleaseNewsActivity.class, open).setup().get();

        // the location: the user agrees, the system asks, the user allows
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        frames();
        String[] wanted = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // The request code the screen used is checked here and then passed back to
        // onRequestPermissionsResult, so the result matches that request.
        assertEquals(12, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(wanted);
        // The fix is placed before the result is delivered, so the lookup that the grant triggers
        // finds a last known location.
        gpsFix(a);
        a.onRequestPermissionsResult(12, wanted, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        TextView publish = a.getToolBar().findViewById(R.id.right_btn);
        // Publishing before a circle is chosen is refused with the select_shequan toast.
        publish.performClick();
        assertEquals(a.getString(R.string.select_shequan), lastToast());

        click(a, R.id.select_quanzi);
        Intent choose = nextStarted(a);
        assertEquals(SelectChannelActivity.class.getName(), choose.getComponent().getClassName());
        SelectChannelActivity s = Robolectric.buildActivity(SelectChannelActivity.class, choose).setup().get();
        GridView all = s.findViewById(R.id.all_list);
        waitFor("circles", () -> "南狮".equals(text(all, 1, R.id.tv_name)));
        tapRow(all, 1);
        assertTrue(s.isFinishing());
        // The channel screen's result is delivered to the publish screen by hand, and the publish
        // screen then shows the chosen circle name.
        shadowOf(a).receiveResult(choose, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals("南狮", ((TextView) a.findViewById(R.id.quanzi_value)).getText().toString());

        // With a circle chosen but no text, publishing is refused with release_info.
        publish.performClick();
        assertEquals(a.getString(R.string.release_info), lastToast());

        // two photos through the picker
        RecyclerView photos = a.findViewById(R.id.recycler_view);
        frames();
        // Child 0 of the photo grid opens the picker with a limit of 9 photos.
        tap(photos, photos.getChildAt(0));
        Intent pick = nextStarted(a);
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(9, pick.getIntExtra("MAX_COUNT", 0));
        Activity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        // The picker starts a system intent of its own. That intent's result carries both files as
        // clip data, and the picker's result is then passed on to the publish screen.
        Intent system = nextStarted(picker);
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(image(a, "one.png")));
        clip.addItem(new ClipData.Item(Uri.fromFile(image(a, "two.png"))));
        Intent chosen = new Intent();
        chosen.setClipData(clip);
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, chosen);
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        frames();
        // The grid holds the two photos plus the entry that opened the picker, which makes 3
        // items.
        assertEquals(3, photos.getAdapter().getItemCount());

        type(a, (EditText) a.findViewById(R.id.msg_tv), "新动态：舞龙队训练");
        publish.performClick();
        // The loading layer stays visible while the photos upload and the post publishes; the
        // screen finishes once both are done.
        assertEquals(View.VISIBLE, a.findViewById(R.id.loading_layer).getVisibility());
        waitFor("published", a::isFinishing);

        JsonObject post = newestPostOf(me);
        // The stored post keeps the chosen circle's id, the text, the geocoded city and district,
        // and both pictures. Publishing also makes the author follow that circle.
        assertEquals("2", Store.s(post, "circleId"));
        assertEquals("新动态：舞龙队训练", Store.s(post, "content"));
        assertEquals("北京市", Store.s(post, "city"));
        assertEquals("东城区", Store.s(post, "district"));
        assertEquals(2, post.getAsJsonArray("pictureList").size());
        assertTrue(related(me, "circle", "focus", "2"));

        // back on the home tab the post is first in Latest, and first in its circle
        mainScreen.restart().resume();
        ListView latest = page(main, LatestFragment.class).getView().findViewById(R.id.latestList);
        // Row 1 holds the newest post under the banner, and the location field joins the city and
        // the district.
        waitFor("first in Latest", () -> "新动态：舞龙队训练".equals(text(latest, 1, R.id.tv_detail)));
        assertEquals("北京市东城区", text(latest, 1, R.id.location_tv));
        // Tapping the circle name on the row opens that circle's PostActivity, whose list has no
        // banner row, so the post is on row 0.
        tapIn(latest, 1, R.id.circle_tv);
        PostActivity circle = Robolectric.buildActivity(PostActivity.class, nextStarted(main)).setup().get();
        ListView circlePosts = circle.findViewById(R.id.post_list);
        waitFor("first in its circle", () -> "新动态：舞龙队训练".equals(text(circlePosts, 0, R.id.tv_detail)));
    }

    /** Location allowed before: the screen looks it up at once, from a circle's publish button. */
    @Test
    public void publishFromACircleWithLocationAllowedBefore() {
        String me = loginNewUser("再发布");
        // The seeded post gives Latest a row that circleOfNewestPost can use to open the circle.
        post(otherUser("圈友"), 2, "南狮圈的动态");
        // Location is granted and the fix placed before the screen opens, so the screen looks up
        // the place at once with no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        gpsFix(RuntimeEnvironment.getApplication());

        MainActivity main = openHomeTab();
        PostActivity circle = circleOfNewestPost(main, "南狮圈的动态");
        menu(circle, R.id.edit_icon);
        ReleaseNewsActivity a = Robolectric.buildActivity(ReleaseNewsActivity.class, nextStarted(circle)).setup().get();
        // The private city field is read by reflection, so publishing waits until the geocoder has
        // answered.
        waitFor("the geocoder's answer", () -> "北京市".equals(ReflectionHelpers.getField(a, "mCurrentCity")));
        type(a, (EditText) a.findViewById(R.id.msg_tv), "南狮圈再发一条");
        a.getToolBar().findViewById(R.id.right_btn).performClick();
        waitFor("published", a::isFinishing);

        JsonObject post = newestPostOf(me);
        assertEquals("南狮圈再发一条", Store.s(post, "content"));
        assertEquals("北京市", Store.s(post, "city"));
        assertEquals("东城区", Store.s(post, "district"));
    }

    /** A finger tapping a view inside the recycler view. */
    private static void tap(RecyclerView list, View item) {
        // Both events use the item's centre in the recycler's own coordinates. The up follows the
        // down by 50 ms, so the two events read as one tap.
        long t = SystemClock.uptimeMillis();
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames();
    }

    /** The GPS has a fix in Beijing, which the stand-in's geocoder names 北京市东城区. */
    private static void gpsFix(Context c) {
        LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.91);
        here.setLongitude(116.41);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** A picture file in the gallery's place (the app's files folder). */
    private static File image(Context c, String name) throws Exception {
        // Writes a one-colour PNG of 60 by 40 pixels under the given name, so the picker's result
        // points to a real file.
        File f = new File(c.getFilesDir(), name);
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Returns the first post of the user from the store's newest ordering. If the user has no
     * post, get(0) throws and the test fails.
     */
    private static JsonObject newestPostOf(String userId) {
        synchronized (server.store()) {
            List<JsonObject> l = server.store().newest("posts", p -> userId.equals(Store.s(p, "userId")));
            return l.get(0);
        }
    }
}
