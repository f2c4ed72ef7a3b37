/*
 * Takes the Forget fragment through the agreement, phone, SMS code and new password, using the
 * code the test server recorded for that phone. It then goes back to MAIN to show that the server
 * refuses the old password and that the new one logs in as the same user id.
 */
package com.renrera.wulongwushi.account;

import static org.junit.Assert.assertEquals;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.LoginActivity;
import com.renrera.wulongwushi.utils.SharePreferenceUtil;

import org.junit.Test;

/** Forgot password: an SMS code and a new password; the old one no longer logs in. */
public class ForgotPasswordTest extends AccountTestBase {

    @Test
    public void newPasswordReplacesOld() {
        String phone = newPhone();
        String userId = server.addUser(phone, "old12345", "阿三");
        LoginActivity a = openLogin();
        tap(a, "MAIN", R.id.forget_password_btn);
        waitShown(a, "Forget");
        tap(a, "Forget", R.id.lay_agress);
        type(a, "Forget", R.id.phone_edit, phone);
        tap(a, "Forget", R.id.get_code_btn);
        waitShown(a, "VERIFY");
        type(a, "VERIFY", R.id.code_edit, server.lastSmsCode(phone));
        type(a, "VERIFY", R.id.password_edit, "new12345");
        tap(a, "VERIFY", R.id.verify_code_btn);
        waitFor("changed", () -> a.getString(R.string.success).equals(lastToast()));
        waitShown(a, "MAIN");

        type(a, "MAIN", R.id.phone_edit, phone);
        type(a, "MAIN", R.id.password_edit, "old12345");
        // The MAIN form has its own agreement box, separate from Forget's, so it is ticked again
        // before logging in.
        tap(a, "MAIN", R.id.lay_agress);
        tap(a, "MAIN", R.id.login_btn);
        // Here the wait is on the server's reply text, since the old password passes every local
        // check.
        waitFor("old password refused", () -> "密码错误".equals(lastToast()));
        type(a, "MAIN", R.id.password_edit, "new12345");
        tap(a, "MAIN", R.id.login_btn);
        waitFor("login", a::isFinishing);
        // The same userId from addUser shows the password was changed on the existing account
        // rather than a new account being made.
        assertEquals(userId, SharePreferenceUtil.getInstance().getString("USER_ID"));
    }
}
