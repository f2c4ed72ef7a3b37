/*
 * Takes registration through the Register and VERIFY fragments. The first test checks the
 * 60-second resend countdown by advancing the main looper's clock. It shows that a resent SMS code
 * replaces the first one, so the first code is refused and no user is created. It then registers
 * with the new code and logs in with it. The second test walks the local refusals of both forms,
 * each answered by an immediate toast, and ends with no user stored.
 */
package com.renrera.wulongwushi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.LoginActivity;
import com.renrera.wulongwushi.utils.SharePreferenceUtil;

import org.junit.Test;

import java.time.Duration;

/** Register with an SMS code, then log in with the new account. */
public class RegisterTest extends AccountTestBase {

    @Test
    public void registerWithSmsCodeThenLogIn() {
        String phone = newPhone();
        LoginActivity a = openLogin();
        tap(a, "MAIN", R.id.register_btn);
        waitShown(a, "Register");
        tap(a, "Register", R.id.lay_agress);
        type(a, "Register", R.id.phone_edit, phone);
        tap(a, "Register", R.id.get_code_btn);
        waitShown(a, "VERIFY");
        TextView resend = view(a, "VERIFY", R.id.resend_code_btn);
        assertFalse(resend.isEnabled());
        String left = resend.getText().toString(); // 60 s, or 59 once the first tick ran
        // Passing left as the message shows the actual text when it matches neither countdown
        // value.
        assertTrue(left, left.equals(a.getString(R.string.notice_get_code, 60)) || left.equals(a.getString(R.string.notice_get_code, 59)));
        String first = server.lastSmsCode(phone);
        assertNotNull(first);

        // After 60 s the code can be sent again; the new one replaces the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());
        assertEquals(a.getString(R.string.resend_code), resend.getText().toString());
        tap(a, "VERIFY", R.id.resend_code_btn);
        waitFor("countdown again", () -> !resend.isEnabled());
        String code = server.lastSmsCode(phone);
        // lastSmsCode now returns the resent code, which must differ from the first.
        assertNotEquals(first, code);

        type(a, "VERIFY", R.id.code_edit, first);
        type(a, "VERIFY", R.id.password_edit, "new12345");
        tap(a, "VERIFY", R.id.verify_code_btn);
        waitFor("wrong code refused", () -> "验证码错误或已失效".equals(lastToast()));
        // The refused attempt must not create the account.
        assertNull(server.store().first("users", "mobileNo", phone));
        type(a, "VERIFY", R.id.code_edit, code);
        tap(a, "VERIFY", R.id.verify_code_btn);
        waitFor("registered", () -> a.getString(R.string.register_success).equals(lastToast()));
        waitShown(a, "MAIN");
        String userId = server.store().first("users", "mobileNo", phone).get("userId").getAsString();

        type(a, "MAIN", R.id.phone_edit, phone);
        type(a, "MAIN", R.id.password_edit, "new12345");
        tap(a, "MAIN", R.id.lay_agress);
        tap(a, "MAIN", R.id.login_btn);
        waitFor("login", a::isFinishing);
        assertEquals(userId, SharePreferenceUtil.getInstance().getString("USER_ID"));
    }

    @Test
    public void codeFormRefusesBadInput() {
        String phone = newPhone();
        LoginActivity a = openLogin();
        tap(a, "MAIN", R.id.register_btn);
        waitShown(a, "Register");
        type(a, "Register", R.id.phone_edit, phone);
        tap(a, "Register", R.id.get_code_btn);
        // The agreement is checked before the phone number: this tap had a valid phone and was
        // still refused.
        assertEquals("请同意用户协议和隐私政策才能继续使用APP", lastToast());
        tap(a, "Register", R.id.lay_agress);
        // This number fails the form's phone check and gives the phone-number toast.
        type(a, "Register", R.id.phone_edit, "2345678901");
        tap(a, "Register", R.id.get_code_btn);
        assertEquals(a.getString(R.string.notice_phone_number), lastToast());
        // Advancing 1600 ms, just past the pause, lets the next tap reach the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600)); // the button's 1.5 s pause
        type(a, "Register", R.id.phone_edit, phone);
        tap(a, "Register", R.id.get_code_btn);
        waitShown(a, "VERIFY");
        // A two-character code is refused by the code check before the password is looked at.
        type(a, "VERIFY", R.id.code_edit, "12");
        tap(a, "VERIFY", R.id.verify_code_btn);
        assertEquals(a.getString(R.string.hint_code_info), lastToast());
        type(a, "VERIFY", R.id.code_edit, server.lastSmsCode(phone));
        type(a, "VERIFY", R.id.password_edit, "123");
        tap(a, "VERIFY", R.id.verify_code_btn);
        assertEquals(a.getString(R.string.hint_password), lastToast());
        // settle lets any request the taps may have sent finish before checking that no user
        // exists.
        settle();
        assertNull(server.store().first("users", "mobileNo", phone));
    }
}
