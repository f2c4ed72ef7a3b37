/*
 * Edits the profile reached from the Me tab. First the save button is tried with an empty or
 * too-long nickname and real name, then a valid save is made with a new avatar, gender and
 * signature. The avatar is a red 8x8 PNG written to the cache and returned as the picker's result;
 * the certification tests reuse both helpers. After saving, the test checks the stored user on the
 * server, then resumes the Me tab, which must show the new name, the signature and a red avatar.
 */
package com.renrera.wulongwushi.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.MainActivity;
import com.renrera.wulongwushi.activity.me.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPickerActivity;

/** The profile edited from the Me tab, a new avatar picked and uploaded; bad names refused. */
public class EditProfileTest extends MeTestBase {

    /** A small picture in the app's cache, as the picker answers. */
    static String picture(String name) throws Exception {
        // The file goes in the app's cache directory so the app can read it back by path. The
        // bitmap is 8x8 and red so later checks can test a pixel's colour.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream o = new FileOutputStream(f)) {
            // PNG is lossless, so the red pixel survives the round trip; the quality value of 100
            // does not apply to PNG.
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f.getPath();
    }

    /** Answers the picker the screen opened with one picture. */
    static void pick(Activity a, String path) {
        // The picker intent must be the next one a started, so anything started earlier must
        // already have been consumed.
        Intent picker = started(a, PhotoPickerActivity.class);
        ArrayList<String> photos = new ArrayList<>();
        photos.add(path);
        // The chosen path goes back as a one-element list under the SELECTED_PHOTOS extra,
        // together with RESULT_OK.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
    }

    static void save(UserInfoActivity a, String nick, String real) {
        ((EditText) a.findViewById(R.id.nickname)).setText(nick);
        ((EditText) a.findViewById(R.id.real_name)).setText(real);
        // Each click on right_btn runs the checks again, and the toast shows the first rule that
        // fails.
        click(a, R.id.right_btn);
    }

    @Test
    public void editProfileWithNewAvatar() throws Exception {
        String userId = loginNewUser("旧名");
        ActivityController<MainActivity> tab = MeTabTest.meTabController();
        MainActivity main = tab.get();
        waitFor("profile", () -> "旧名".equals(((TextView) MeTabTest.me(main, R.id.account_name)).getText().toString()));
        // Drops intents started while loading, so the next started call sees only the profile
        // screen.
        drain(main);
        MeTabTest.tap(main, R.id.logon_info);
        // Pausing the main screen here lets the later resume act as a return to the tab.
        tab.pause();
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class, started(main, UserInfoActivity.class)).setup().get();
        assertEquals("旧名", ((EditText) a.findViewById(R.id.nickname)).getText().toString());

        save(a, "", "张三");
        assertEquals(a.getString(R.string.nick_not_empty), lastToast());
        // Eleven characters is one over the nickname limit of 10; the real-name case below uses
        // five against a limit of 4.
        save(a, "一二三四五六七八九十一", "张三");
        assertEquals("昵称长度不能大于10", lastToast());
        save(a, "新名", "");
        assertEquals(a.getString(R.string.real_not_empty), lastToast());
        save(a, "新名", "张三李四王");
        assertEquals("真实姓名长度不能大于4", lastToast());

        // A click on change_password_layout starts the photo picker, which the next line answers.
        click(a, R.id.change_password_layout);
        pick(a, picture("avatar.png"));
        click(a, R.id.radio_female);
        ((EditText) a.findViewById(R.id.input_signature)).setText("习武\n强身");
        // The signature was typed with a line break, but the stored and shown values below have
        // none.
        save(a, "新名", "张三");
        waitFor("saved", a::isFinishing);
        assertEquals(a.getString(R.string.success), lastToast());

        JsonObject u = server.store().get("users", userId);
        assertEquals("新名", u.get("petName").getAsString());
        assertEquals("张三", u.get("realName").getAsString());
        assertEquals("女", u.get("sex").getAsString());
        assertEquals("习武强身", u.get("signature").getAsString());
        // The icon must be a URL under the server's /files/ path, which shows the picked file was
        // uploaded; the message prints the actual value on failure.
        assertTrue(u.get("icon").getAsString(), u.get("icon").getAsString().startsWith(server.url() + "/files/"));

        tab.resume(); // back on the Me tab
        waitFor("new name on the Me tab", () -> "新名".equals(((TextView) MeTabTest.me(main, R.id.account_name)).getText().toString()));
        assertEquals("习武强身", ((TextView) MeTabTest.me(main, R.id.qianming)).getText().toString());
        ImageView avatar = MeTabTest.me(main, R.id.logon_icon);
        // A red pixel at (0,0) shows the uploaded picture itself was loaded, not some other
        // drawable.
        waitFor("new avatar", () -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(0, 0) == Color.RED);
    }
}
