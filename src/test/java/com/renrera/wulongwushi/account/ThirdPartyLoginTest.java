/*
 * Sets a QQ user in ShareSDK and drives LoginActivity through the QQ button. On the first login
 * the account is unknown, so the Bind fragment asks for a phone, SMS code and password. The new
 * server user takes the QQ nickname, and UNION_ID and LOGIN_TYPE record the QQ identity. Then the
 * cookie and user id are cleared, and a second login screen logs in through QQ at once as the same
 * user.
 */
package com.renrera.wulongwushi.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.LoginActivity;
import com.renrera.wulongwushi.utils.SharePreferenceUtil;

import org.junit.After;
import org.junit.Test;

import java.util.HashMap;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/** Third-party (QQ) login: an unbound account binds a phone with its SMS code and logs in; a bound one logs in at once. */
public class ThirdPartyLoginTest extends AccountTestBase {

    @After
    public void forgetPlatformUser() {
        // Clearing the platform user keeps this QQ account out of later tests.
        ShareSDK.setPlatformUser(QQ.NAME, null, null);
    }

    @Test
    public void unboundAccountBindsPhoneThenBoundOneLogsIn() {
        // newPhone gives a new number on each call, so the openId is unused by earlier tests and
        // the bind phone is a second fresh number.
        String openId = "qq" + newPhone(), phone = newPhone();
        HashMap<String, Object> info = new HashMap<>();
        info.put("nickname", "青龙");
        info.put("figureurl_qq_2", "");
        ShareSDK.setPlatformUser(QQ.NAME, openId, info);

        LoginActivity a = openLogin();
        assertEquals(View.VISIBLE, view(a, "MAIN", R.id.sign_qq).getVisibility());
        // Only QQ login is offered here; the Weibo button keeps its layout space but is hidden.
        assertEquals(View.INVISIBLE, view(a, "MAIN", R.id.sign_weibo).getVisibility());
        tap(a, "MAIN", R.id.sign_qq);
        waitShown(a, "Bind");
        tap(a, "Bind", R.id.lay_agress);
        type(a, "Bind", R.id.phone_edit, phone);
        tap(a, "Bind", R.id.get_code_btn);
        waitShown(a, "VERIFY");
        type(a, "VERIFY", R.id.code_edit, server.lastSmsCode(phone));
        type(a, "VERIFY", R.id.password_edit, "bind1234");
        tap(a, "VERIFY", R.id.verify_code_btn);
        waitFor("logged in after binding", a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JsonObject u = server.store().first("users", "mobileNo", phone);
        assertEquals("青龙", u.get("petName").getAsString());
        SharePreferenceUtil p = SharePreferenceUtil.getInstance();
        assertEquals(u.get("userId").getAsString(), p.getString("USER_ID"));
        assertEquals(openId, p.getString("UNION_ID"));
        assertEquals("qq", p.getString("LOGIN_TYPE"));

        // Only the cookie and user id are cleared, so the app is logged out but keeps UNION_ID,
        // and the second QQ login succeeds only if the server finds that QQ id bound.
        p.put("COOKIE", "");
        p.put("USER_ID", "");
        LoginActivity b = openLogin();
        tap(b, "MAIN", R.id.sign_qq);
        waitFor("bound account logged in", b::isFinishing);
        assertEquals(u.get("userId").getAsString(), p.getString("USER_ID"));
    }
}
