/*
 * Drives the certification list screen and the application screen against the test server. The
 * helpers build a fresh list row through the adapter to read its status text and colour, and tap a
 * row with an item click. One test seeds an approved and a rejected application for a non-VIP
 * user, then checks each row's state, colour and height, and that a tap raises a dialog leading to
 * BuyVipMembershipActivity. The other makes the user VIP and walks AuthActivity through its photo
 * checks in order: both card sides, then the evidence. It then checks the stored qualification and
 * revokes it from the pending state, which removes the user's record.
 */
package com.renrera.wulongwushi.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.classroom.BuyVipMembershipActivity;
import com.renrera.wulongwushi.activity.me.AuthActivity;
import com.renrera.wulongwushi.activity.me.MyRenzhengActivity;

import com.renrera.wulongwushi.entity.CheckInfo;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Certifications: the three roles and their states; a VIP applies with three photos and revokes; others get the VIP dialog. */
public class CertificationTest extends MeTestBase {

    /**
     * Reads the status of a newly built row, so it reflects the adapter's current data rather than
     * what is drawn on screen.
     */
    static String status(MyRenzhengActivity a, int row) {
        return ((TextView) row(a, row).findViewById(R.id.auth_checkstatus)).getText().toString();
    }

    /**
     * Passing null as the convert view makes the adapter build a new view every call, so repeated
     * reads never share a recycled row.
     */
    static android.view.View row(MyRenzhengActivity a, int row) {
        ListView l = a.findViewById(R.id.auth_listview);
        return l.getAdapter().getView(row, null, l);
    }

    static int colour(MyRenzhengActivity a, int row) {
        return ((TextView) row(a, row).findViewById(R.id.auth_checkstatus)).getCurrentTextColor();
    }

    /**
     * Position and id are both set to row, so a listener reading either one sees the same index.
     */
    static void tap(MyRenzhengActivity a, int row) {
        ListView l = a.findViewById(R.id.auth_listview);
        l.performItemClick(row(a, row), row, row);
    }

    /** Picks a photo for an area through the popup's "choose" and the picker; waits until the area holds it. */
    static void photo(AuthActivity a, int area, String path) {
        // The area's click opens a popup, and the latest popup the application recorded is taken
        // to be that one, so nothing else may open a popup in between.
        click(a, area);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.choose_photo).performClick();
        // This consumes the picker intent from the activity's started queue, so it must be the
        // next intent the activity started.
        EditProfileTest.pick(a, path);
        // A non-null tag on the area marks the picked photo as loaded; without this wait the next
        // submit could still see an empty area.
        waitFor("photo shown", () -> a.findViewById(area).getTag() != null);
    }

    @Test
    public void nonVipGetsVipDialog() {
        // Role 2 is approved and role 3 rejected with a reason, while role 1 is never applied for,
        // giving the three rows one state each.
        String userId = loginNewUser("非会员");
        post("qualificationApply", "roleId", "2", "identifyPic", "a.png,b.png", "claimPic", "c.png");
        server.reviewQualification(userId, "2", true, "一级");
        post("qualificationApply", "roleId", "3", "identifyPic", "a.png,b.png", "claimPic", "c.png");
        server.reviewQualification(userId, "3", false, "照片不清楚");
        MyRenzhengActivity a = Robolectric.buildActivity(MyRenzhengActivity.class).setup().get();
        // Row 1 turning to the approved text shows the server's list has arrived; checking the
        // other rows earlier could read the first rows instead.
        waitFor("states", () -> "已认证".equals(status(a, 1)));
        assertEquals("运动员认证", ((TextView) row(a, 0).findViewById(R.id.auth_name)).getText().toString());
        assertEquals(a.getString(R.string.not_apply), status(a, 0));
        assertEquals("审核失败", status(a, 2));
        // Each state has its own colour: grey for not applied, green for approved and red for
        // failed.
        assertEquals(ContextCompat.getColor(a, R.color.l_gray), colour(a, 0));
        assertEquals(ContextCompat.getColor(a, R.color.green), colour(a, 1));
        assertEquals(ContextCompat.getColor(a, R.color.red), colour(a, 2));
        // the rows keep their height, though inflated with no parent
        ListView shown = a.findViewById(R.id.auth_listview);
        waitFor("rows laid out", () -> shown.getChildCount() == 3);
        // The expected height is 56dp in pixels, e.g. 112 at density 2.0, with one pixel of
        // tolerance.
        assertEquals(56 * a.getResources().getDisplayMetrics().density, shown.getChildAt(0).getHeight(), 1);

        // For a non-VIP user the tap raises the VIP dialog instead of starting AuthActivity, and
        // confirming it starts the purchase screen.
        tap(a, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.need_vip), ((TextView) d.findViewById(R.id.txt_dialog_content)).getText().toString());
        d.findViewById(R.id.btn_dialog_confirm).performClick();
        started(a, BuyVipMembershipActivity.class);
    }

    @Test
    public void vipAppliesWithThreePhotosThenRevokes() throws Exception {
        String userId = loginNewUser("会员");
        // becomeVip renews the session before the list is built, so the list's requests see the
        // paid membership.
        becomeVip();
        ActivityController<MyRenzhengActivity> list = Robolectric.buildActivity(MyRenzhengActivity.class).setup();
        MyRenzhengActivity m = list.get();
        // the screen shows three local rows until the stand-in's list (with the role ids) replaces them
        waitFor("list", () -> ((CheckInfo) ((ListView) m.findViewById(R.id.auth_listview)).getAdapter().getItem(0)).getRoleId() == 1
                && "运动员认证".equals(((TextView) row(m, 0).findViewById(R.id.auth_name)).getText().toString()) && nextStarted(m) == null);
        tap(m, 0);
        Intent i = started(m, AuthActivity.class);
        // The default of -1 makes a missing key_auth_roleid extra fail this check rather than pass
        // by accident.
        assertEquals(1, i.getIntExtra("key_auth_roleid", -1));
        AuthActivity a = Robolectric.buildActivity(AuthActivity.class, i).setup().get();
        assertEquals("运动员认证", ((TextView) a.findViewById(R.id.title)).getText().toString());

        // The submit checks run in order: with no photos it asks for the card front, and with both
        // card sides but no evidence it asks for the certification upload.
        click(a, R.id.submit_btn);
        assertEquals(a.getString(R.string.card_positive), lastToast());
        photo(a, R.id.card_positive_area, EditProfileTest.picture("front.png"));
        photo(a, R.id.card_negative_area, EditProfileTest.picture("back.png"));
        click(a, R.id.submit_btn);
        assertEquals(a.getString(R.string.upload_certification), lastToast());
        photo(a, R.id.evidence_area, EditProfileTest.picture("proof.png"));
        click(a, R.id.submit_btn);
        TextView button = a.findViewById(R.id.submit_btn);
        // The button's text changing to the revoke label marks a successful application; the
        // success toast is checked only after that.
        waitFor("applied", () -> a.getString(R.string.revocate_certification).equals(button.getText().toString()));
        assertEquals(a.getString(R.string.success_certification), lastToast());
        // The stored record keeps the two card photos in identifyPictureList and the evidence
        // photo in claimPictureList.
        JsonObject q = server.store().find("qualifications", r -> userId.equals(r.get("userId").getAsString())).get(0);
        assertEquals("审核中", q.get("status").getAsString());
        assertEquals(2, q.getAsJsonArray("identifyPictureList").size());
        assertEquals(1, q.getAsJsonArray("claimPictureList").size());

        // Pausing and resuming the list screen makes it load again, so row 0 moves to the checking
        // state.
        list.pause().resume();
        waitFor("pending in the list", () -> a.getString(R.string.checking).equals(status(m, 0)));
        assertEquals(ContextCompat.getColor(m, R.color.yellow_gold), colour(m, 0));
        tap(m, 0);
        // A second AuthActivity is built from the intent of this new tap. Its pending layout
        // counts as ready once the status panel is visible and a register time is filled in.
        AuthActivity pending = Robolectric.buildActivity(AuthActivity.class, started(m, AuthActivity.class)).setup().get();
        TextView revoke = pending.findViewById(R.id.submit_btn);
        waitFor("pending state", () -> pending.findViewById(R.id.ll_status).getVisibility() == android.view.View.VISIBLE
                && !((TextView) pending.findViewById(R.id.tv_register_time)).getText().toString().isEmpty());
        assertEquals(pending.getString(R.string.revocate_certification), revoke.getText().toString());
        // Revoking finishes the screen, shows the cancel toast and deletes the user's
        // qualification from the server's store.
        click(pending, R.id.submit_btn);
        waitFor("revoked", pending::isFinishing);
        assertEquals(pending.getString(R.string.cancel_certification), lastToast());
        assertTrue(server.store().find("qualifications", r -> userId.equals(r.get("userId").getAsString())).isEmpty());
    }
}
