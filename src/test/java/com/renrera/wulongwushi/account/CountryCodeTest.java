/*
 * Checks the area picker round trip from the register form. pick builds SelectAreaActivity from
 * the intent the form started and checks that the unfiltered list has one row per entry in
 * assets/code.json. It then filters the list to a single row, lays out the RecyclerView so the row
 * exists as a child, taps it and expects the picker to finish. The test pauses the login screen
 * around the picker and resumes it afterwards, then completes registration and reads mobileRegion
 * from the server's users store.
 */
package com.renrera.wulongwushi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.LoginActivity;
import com.renrera.wulongwushi.activity.me.SelectAreaActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The country code picked in SelectAreaActivity comes back to the register form (the bind form is the same
 * fragment) and is sent as mobileRegion. The bind-phone screen of the Me area: me/BindPhoneTest.
 */
public class CountryCodeTest extends AccountTestBase {

    /** Lists assets/code.json, filters by what is typed, and taps the one row left. */
    private static void pick(Intent started, String query, String code) throws Exception {
        assertEquals(SelectAreaActivity.class.getName(), started.getComponent().getClassName());
        SelectAreaActivity s = Robolectric.buildActivity(SelectAreaActivity.class, started).setup().get();
        RecyclerView list = s.findViewById(R.id.listview);
        int all;
        try (InputStream in = s.getAssets().open("code.json")) {
            // The unfiltered list must hold one row per element of the asset's JSON array, so the
            // expected count is that array's length.
            all = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8)).length();
        }
        assertEquals(all, list.getAdapter().getItemCount());
        ((EditText) s.findViewById(R.id.edt_search)).setText(query);
        // The count is read straight after setting the text, so filtering must take effect at
        // once; the query has to match exactly one area.
        assertEquals(1, list.getAdapter().getItemCount());
        // A RecyclerView creates no child views until it is measured and laid out; 480 by 800
        // gives the single row room to be created.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("+" + code, ((TextView) list.getChildAt(0).findViewById(R.id.txt_code)).getText().toString());
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the row must hand the code back and close the picker.
        assertTrue(s.isFinishing());
    }

    @Test
    public void registerFormSendsPickedCode() throws Exception {
        String phone = newPhone();
        LoginActivity a = openLogin();
        tap(a, "MAIN", R.id.register_btn);
        waitShown(a, "Register");
        tap(a, "Register", R.id.lay_agress);
        tap(a, "Register", R.id.phone_code);
        // Pausing imitates the login screen going behind the picker, so backToLogin can resume it
        // and the form can show the returned code.
        leaveLogin();
        pick(nextStarted(a), "香港", "852");
        backToLogin();
        assertEquals("+852", ((TextView) view(a, "Register", R.id.phone_code)).getText().toString());
        type(a, "Register", R.id.phone_edit, phone);
        tap(a, "Register", R.id.get_code_btn);
        waitShown(a, "VERIFY");
        type(a, "VERIFY", R.id.code_edit, server.lastSmsCode(phone));
        type(a, "VERIFY", R.id.password_edit, "abc12345");
        tap(a, "VERIFY", R.id.verify_code_btn);
        waitFor("registered", () -> a.getString(R.string.register_success).equals(lastToast()));
        // The code is stored without the plus sign the form shows: +852 on screen becomes 852 in
        // mobileRegion.
        assertEquals("852", server.store().first("users", "mobileNo", phone).get("mobileRegion").getAsString());
    }
}
