/*
 * Changes a logged-in user's bound phone from the user info screen. Input is checked before any
 * request is sent, a country code is chosen in SelectAreaActivity, and the SMS code is sent and
 * then checked. The new number is stored with its region. Afterwards the old phone must no longer
 * log in with the password, and the new phone must log in as the same user. enter() fills the
 * phone and code fields that every step reuses.
 */
package com.renrera.wulongwushi.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.me.BindPhoneActivity;
import com.renrera.wulongwushi.activity.me.SelectAreaActivity;
import com.renrera.wulongwushi.activity.me.UserInfoActivity;
import com.renrera.wulongwushi.entity.UserInfo;
import com.renrera.wulongwushi.utils.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The bound phone changed with an SMS code and a country code; the new phone logs in. */
public class BindPhoneTest extends MeTestBase {

    /**
     * Both fields are set together, so each check sees exactly the given pair.
     */
    static void enter(BindPhoneActivity a, String phone, String code) {
        ((EditText) a.findViewById(R.id.please_input_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.input_code)).setText(code);
    }

    @Test
    public void changePhoneWithSmsCode() {
        String userId = loginNewUser("换号");
        // The old phone is taken from the saved login name, so it can be tried again at the end.
        String oldPhone = SharePreferenceUtil.getInstance().getString("USER_NAME");
        UserInfo me = new Gson().fromJson("{\"petName\":\"换号\",\"mobileNo\":\"" + oldPhone + "\"}", UserInfo.class);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
                new android.content.Intent().putExtra("user", me)).setup().get();
        click(info, R.id.phone_number_layout);
        ActivityController<BindPhoneActivity> c = Robolectric.buildActivity(BindPhoneActivity.class,
                started(info, BindPhoneActivity.class)).setup();
        BindPhoneActivity a = c.get();

        // An empty phone is refused before any request. A number that fails the form check is also
        // refused, and the code button stays enabled because nothing was sent.
        enter(a, "", "");
        click(a, R.id.get_code);
        assertEquals(a.getString(R.string.input_not_empty), lastToast());
        enter(a, "2390000123", "");
        click(a, R.id.get_code);
        assertEquals(a.getString(R.string.notice_phone_number), lastToast());
        assertTrue(a.findViewById(R.id.get_code).isEnabled());
        String phone = newPhone();
        enter(a, phone, "");
        // Confirming checks the code field: an empty code gives input_not_empty, and 12ab gives
        // hint_code_info.
        click(a, R.id.right_btn);
        assertEquals(a.getString(R.string.input_not_empty), lastToast());
        enter(a, phone, "12ab");
        click(a, R.id.right_btn);
        assertEquals(a.getString(R.string.hint_code_info), lastToast());

        click(a, R.id.phone_code);
        SelectAreaActivity area = Robolectric.buildActivity(SelectAreaActivity.class, started(a, SelectAreaActivity.class)).setup().get();
        ((EditText) area.findViewById(R.id.edt_search)).setText("852");
        RecyclerView list = area.findViewById(R.id.listview);
        // The list is measured and laid out by hand at 480 by 800, so its rows exist and have
        // sizes to check.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Filtering by 852 must leave exactly one area.
        assertEquals(1, list.getAdapter().getItemCount());
        // the row keeps its height, and a gap between the name and the code
        View row = list.getChildAt(0);
        float dp = area.getResources().getDisplayMetrics().density;
        // The row must be 48 dp tall within one pixel, and the code must start at least 16 dp to
        // the right of the name.
        assertEquals(48 * dp, row.getHeight(), 1);
        assertTrue(row.findViewById(R.id.txt_code).getLeft() - row.findViewById(R.id.txt_name).getRight() >= 16 * dp);
        list.getChildAt(0).performClick();
        assertTrue(area.isFinishing());
        // Pausing and resuming the bind screen plays the return from the area screen, and the
        // chosen code then shows with a plus sign.
        c.pause().resume();
        assertEquals("+852", ((TextView) a.findViewById(R.id.phone_code)).getText().toString());

        enter(a, phone, "");
        click(a, R.id.get_code);
        // Once a valid number is sent, the code button is disabled.
        assertTrue(!a.findViewById(R.id.get_code).isEnabled());
        waitFor("SMS code", () -> server.lastSmsCode(phone) != null);
        String code = server.lastSmsCode(phone);
        // The wrong code always differs from the real one: 111111 when the real code is 000000,
        // otherwise 000000. The server refuses it with its own message.
        enter(a, phone, code.equals("000000") ? "111111" : "000000");
        click(a, R.id.right_btn);
        waitFor("wrong code refused", () -> "验证码错误或已失效".equals(lastToast()));
        enter(a, phone, code);
        click(a, R.id.right_btn);
        waitFor("bound", a::isFinishing);

        // The stored user now has the new number and the region without the plus sign.
        JsonObject u = server.store().get("users", userId);
        assertEquals(phone, u.get("mobileNo").getAsString());
        assertEquals("852", u.get("mobileRegion").getAsString());
        assertNotEquals(9000, post("LoginByPassword", "userName", oldPhone, "password", "abc12345").optInt("errorCode"));
        // The new phone must log in, and the saved user id must match the account whose phone was
        // changed.
        login(phone, "abc12345");
        assertEquals(userId, SharePreferenceUtil.getInstance().getString("USER_ID"));
    }
}
