/*
 * Seeds a user who already holds two orders, one paid and one unpaid, logs in, and walks from the
 * Me tab into My VIP and on to its payment records. The paid order leaves the user a vipEnd in the
 * store. The My VIP screen must show that date followed by 到期 and a grid of six privileges. The
 * records list must show both orders newest first, each amount with two decimals and its status in
 * words.
 */
package com.renrera.wulongwushi.classroom;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.MainActivity;
import com.renrera.wulongwushi.activity.me.MyVipActivity;
import com.renrera.wulongwushi.activity.me.PaymentRecordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.Store;

/** A VIP user's Me tab opens My VIP (end date, privileges); its records list the user's orders. */
public class MyVipTest extends ClassroomTestBase {

    @Test
    public void meTabOpensMyVipWithEndDateAndPrivilegesAndRecordsListOrders() {
        String phone = newPhone();
        String me = server.addUser(phone, "abc12345", "老会员");
        // Plan 602 is the earlier order; it is stored unpaid like every order here, and
        // markOrderPaid then turns it paid.
        String paid = order(me, "602", "季度会员", "80.00", "2025-01-02 09:00:00");
        server.markOrderPaid(paid);
        // The later order stays unpaid, and its amount "30" has no decimals, so the row's "30.00"
        // shows the screen formatting it.
        order(me, "601", "月度会员", "30", "2025-03-04 10:00:00");
        login(phone, "abc12345");
        // Read after the order was paid and the user logged in, so it holds the date the screen
        // should show.
        String end = server.store().get("users", me).get("vipEnd").getAsString();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPage)).setCurrentItem(4); // the Me tab
        waitFor("profile", () -> "老会员".equals(((TextView) main.findViewById(R.id.account_name)).getText().toString()));
        click(main, R.id.my_vip_layout);
        Intent open = nextStarted(main);
        assertEquals(MyVipActivity.class.getName(), open.getComponent().getClassName());
        MyVipActivity vip = Robolectric.buildActivity(MyVipActivity.class, open).setup().get();
        TextView time = vip.findViewById(R.id.vip_time);
        // substring(0, 10) keeps only the leading yyyy-MM-dd part of the stored value, so the time
        // is dropped before 到期 is added.
        waitFor("end date", () -> time.getText().toString().equals(end.substring(0, 10) + "到期"));
        GridView privileges = vip.findViewById(R.id.vip_tequan);
        // Six privileges, the fourth (index 3) reading 课程免费看.
        assertEquals(6, privileges.getAdapter().getCount());
        assertEquals("课程免费看", ((TextView) privileges.getAdapter().getView(3, null, privileges).findViewById(R.id.text)).getText().toString());

        click(vip, R.id.right_btn);
        Intent records = nextStarted(vip);
        assertEquals(PaymentRecordActivity.class.getName(), records.getComponent().getClassName());
        PaymentRecordActivity r = Robolectric.buildActivity(PaymentRecordActivity.class, records).setup().get();
        ListView list = r.findViewById(R.id.payment_list);
        waitFor("records", () -> list.getAdapter().getCount() == 2);
        // Row 0 is the order created later, so the records run newest first.
        assertEquals("月度会员", text(list, 0, R.id.pay_type));
        assertEquals("30.00", text(list, 0, R.id.pay_price));
        assertEquals("未支付", text(list, 0, R.id.pay_status));
        assertEquals("季度会员", text(list, 1, R.id.pay_type));
        assertEquals("80.00", text(list, 1, R.id.pay_price));
        // The paid order reads 已支付 and the untouched one 未支付.
        assertEquals("已支付", text(list, 1, R.id.pay_status));
    }

    /** An order as createOrder stores it. */
    private static String order(String userId, String planId, String planName, String amount, String time) {
        // insert takes the table and its key field and returns the new key, which order hands
        // back. Every order starts with orderStatu 未支付 and empty pay and VIP fields.
        return server.store().insert("orders", "orderId", Store.obj("userId", userId, "planId", planId, "planName", planName,
                "amount", amount, "orderStatu", "未支付", "createTime", time, "payTime", "", "vipStart", "", "vipEnd", ""));
    }

    private static String text(ListView list, int i, int id) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }
}
