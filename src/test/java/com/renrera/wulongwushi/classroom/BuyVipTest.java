/*
 * Covers the VIP purchase flow against the test server. Each test logs in a new user, opens
 * BuyVipMembershipActivity once its three plans are shown, picks a plan and a pay method, and
 * reads the resulting order from the server's orders store. The Alipay order is never paid, so the
 * SDK answers with failure. WeChat needs READ_PHONE_STATE before any order is made, and its
 * replies are imitated by building WXPayEntryActivity from an intent carrying a PayResp. A success
 * reply leads to PaymentActivity, which shows VIP details only once the server has the order
 * marked paid.
 */
package com.renrera.wulongwushi.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.classroom.BuyVipMembershipActivity;
import com.renrera.wulongwushi.activity.classroom.PaymentActivity;
import com.renrera.wulongwushi.utils.LoginUserUtils;
import com.renrera.wulongwushi.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Buying VIP: plans, an order handed to the pay SDK (unpaid here), WeChat's answers, a paid order. */
public class BuyVipTest extends ClassroomTestBase {

    @Test
    public void alipayOrderIsCreatedButUnpaidSoPaymentFailsAndUserStaysNonVip() {
        String me = loginNewUser("买会员");
        BuyVipMembershipActivity a = openWithPlans();
        LinearLayout plans = a.findViewById(R.id.planlist);
        // Each row shows the plan name, four spaces, the price with two decimals and 元.
        assertEquals("月度会员    30.00元", plan(plans, 0).getText().toString());
        assertEquals("年度会员    298.00元", plan(plans, 2).getText().toString());

        // Row 1 must map to plan 602, as the order check below asserts.
        plan(plans, 1).performClick(); // 季度会员
        click(a, R.id.alipay);
        click(a, R.id.open_right_now);
        waitFor("the pay SDK's answer", () -> "支付失败!".equals(lastToast()));

        // Exactly one order exists even though payment failed, so the order is created before
        // paying.
        JsonObject order = onlyOrder(me);
        assertEquals("602", order.get("planId").getAsString());
        assertEquals("未支付", order.get("orderStatu").getAsString());
        assertFalse(LoginUserUtils.isVIP());
        assertFalse(a.isFinishing());
    }

    @Test
    public void wechatNeedsPhoneStateThenOrderGoesToWechatWhoseAnswersAreTold() {
        String me = loginNewUser("微信付");
        BuyVipMembershipActivity a = openWithPlans();
        click(a, R.id.open_right_now); // WeChat is chosen from the start
        // Without the permission the click only toasts; settle then lets any stray request land
        // before the store is checked for no order.
        assertEquals("请开启获取手机唯一标志权限", lastToast());
        settle();
        assertTrue(server.store().find("orders", o -> me.equals(o.get("userId").getAsString())).isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        click(a, R.id.open_right_now);
        // The wait needs the order to carry a prepayId, not just to exist.
        waitFor("WeChat prepay", () -> server.store().find("orders", o -> me.equals(o.get("userId").getAsString()) && o.has("prepayId")).size() == 1);
        // No plan was tapped, so the first plan, 601, is the one ordered.
        assertEquals("601", onlyOrder(me).get("planId").getAsString());

        // Code -1 toasts failure, -2 toasts cancel, and any other non-zero code, such as -5,
        // toasts failure as well.
        WXPayEntryActivity failed = wechatAnswers(-1);
        assertEquals("支付失败!", lastToast());
        assertTrue(failed.isFinishing());
        wechatAnswers(-2);
        assertEquals("支付取消!", lastToast());
        WXPayEntryActivity other = wechatAnswers(-5);
        assertEquals("支付失败!", lastToast());
        // -1 is the value of Activity.RESULT_OK, so the entry screen reports OK even for an
        // unknown error code.
        assertEquals(-1, shadowOf(other).getResultCode());
        assertFalse(LoginUserUtils.isVIP());
    }

    @Test
    public void paidOrderShowsPlanAndEndDateAndUserIsVip() {
        String me = loginNewUser("已付款");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        BuyVipMembershipActivity a = openWithPlans();
        plan(a.findViewById(R.id.planlist), 2).performClick(); // 年度会员
        click(a, R.id.open_right_now);
        waitFor("order", () -> server.store().find("orders", o -> me.equals(o.get("userId").getAsString()) && o.has("prepayId")).size() == 1);
        String orderId = onlyOrder(me).get("orderId").getAsString();

        // WeChat says paid before the server knows it: the server refuses and the user is no VIP.
        Intent result = nextStarted(wechatAnswers(0));
        assertEquals(PaymentActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(orderId, result.getStringExtra("orderId"));
        // PaymentActivity asks the server about the order; it is still unpaid, so the screen
        // toasts 订单未支付 and VIP stays off.
        Robolectric.buildActivity(PaymentActivity.class, result).setup();
        waitFor("refusal", () -> "订单未支付".equals(lastToast()));
        assertFalse(LoginUserUtils.isVIP());

        // Marking the order paid on the server and then replaying WeChat's success gives
        // PaymentActivity a paid order to show.
        server.markOrderPaid(orderId);
        PaymentActivity paid = Robolectric.buildActivity(PaymentActivity.class, nextStarted(wechatAnswers(0))).setup().get();
        TextView date = paid.findViewById(R.id.vip_date);
        waitFor("VIP detail", () -> date.getText().length() > 0);
        String end = server.store().get("users", me).get("vipEnd").getAsString();
        // Only the date part of vipEnd is shown, its first ten characters, followed by 到期.
        assertEquals(end.substring(0, 10) + "到期", date.getText().toString());
        assertEquals("年度会员", ((TextView) paid.findViewById(R.id.vip_name)).getText().toString());
        assertTrue(LoginUserUtils.isVIP());
    }

    /** The purchase screen, as every caller opens it (no extras), once its plans are shown. */
    private static BuyVipMembershipActivity openWithPlans() {
        BuyVipMembershipActivity a = Robolectric.buildActivity(BuyVipMembershipActivity.class).setup().get();
        LinearLayout plans = a.findViewById(R.id.planlist);
        // Three rows mean the plan request was answered and the rows were added; the tests index
        // rows 0 to 2.
        waitFor("plans", () -> plans.getChildCount() == 3);
        return a;
    }

    private static TextView plan(LinearLayout plans, int i) {
        // The plan's TextView inside row i carries the id i, so the row's position also serves as
        // its view id.
        return plans.getChildAt(i).findViewById(i);
    }

    private static JsonObject onlyOrder(String userId) {
        List<JsonObject> orders = server.store().find("orders", o -> userId.equals(o.get("userId").getAsString()));
        // Fails unless the user has exactly one order, so a duplicate order from a repeated click
        // would be caught.
        assertEquals(1, orders.size());
        return orders.get(0);
    }

    /** WeChat hands its pay result to the app's entry screen, as its SDK sends it. */
    private static WXPayEntryActivity wechatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        // toBundle writes the PayResp fields, errCode among them, into the extras the entry screen
        // reads back.
        resp.toBundle(b);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int sdk = 0x27000D41;
        // The checksum extra is computed from the same content, sdk value and package passed in
        // the other extras, so all three must stay in step with it.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
        WXPayEntryActivity w = Robolectric.buildActivity(WXPayEntryActivity.class, i).setup().get();
        assertNotNull(w);
        return w;
    }
}
