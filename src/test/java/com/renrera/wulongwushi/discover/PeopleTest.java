/*
 * Covers the people behind the enrolment form's pickers. A person is added through
 * AddPersonActivity with each field checked in turn and a photo uploaded; that person is then
 * edited while keeping the photo, and deleted after a confirmation. It also checks the limits of
 * the item and person pickers and the server's refusal of a duplicate ID card. People are read
 * back from the server's store to confirm what each screen saved. The first test runs with native
 * graphics so that the picked photo is really decoded and compressed.
 */
package com.renrera.wulongwushi.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.SelectItemActivity;
import com.renrera.wulongwushi.activity.SelectPersonActivity;
import com.renrera.wulongwushi.activity.discover.AddPersonActivity;
import com.renrera.wulongwushi.activity.discover.EnrollActivity;
import com.renrera.wulongwushi.activity.discover.EventDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerActivity;
import standin.Store;

/** The people of the enrolment form (SelectPersonActivity, AddPersonActivity) and the pickers' limits. */
public class PeopleTest extends EnrollTestBase {
    /**
     * For a user with no enrolment the enrol button opens the form; the event screen is closed at
     * once, so later changes to people do not reach it.
     */
    private static EnrollActivity enrolForm(String competitionId) {
        EventDetailActivity event = openEvent(competitionId);
        tap(event, R.id.btn_enroll);
        EnrollActivity form = open(event, EnrollActivity.class);
        closeEvent(event);
        return form;
    }

    private static List<JsonObject> players(String userId) {
        return server.store().find("players", p -> userId.equals(Store.s(p, "userId")));
    }

    /** A photo the picker answers, as PhotoPicker's picking screen answers it (a file path). */
    private static void pickPhoto(Activity a) throws Exception {
        // The add button starts PhotoPicker's picking screen, which is never built; its answer is
        // delivered directly.
        tap(a, R.id.btn_add);
        Intent pick = nextStarted(a);
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        // A 64×64 PNG filled with one colour, written to the app's cache directory so that the app
        // can read it from its path.
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, 0xE49A00);
        ImageIO.write(img, "png", png);
        ArrayList<String> photos = new ArrayList<>();
        photos.add(png.getPath());
        // The result goes back against the picking intent, so the request code matches, and
        // carries a list with one path.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
        ImageView head = a.findViewById(R.id.img_head);
        // The photo is decoded after the result arrives, so the test waits until the image view
        // has a drawable.
        waitFor("photo shown", () -> head.getDrawable() != null);
    }

    /** Native graphics, as the start runner draws: the photo is really decoded and compressed. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void peopleAreListedAddedEditedAndDeleted() throws Exception {
        String me = loginNewUser("管理员");
        EnrollActivity form = enrolForm("201");
        tap(form, R.id.btn_selectjl);
        SelectPersonActivity people = open(form, SelectPersonActivity.class);
        // With no people stored, the picker says there is no one to choose.
        waitFor("empty list", () -> "没有可选取的人员，请添加".equals(lastToast()));

        // add, with a photo uploaded
        tap(people, R.id.btn_addperson);
        AddPersonActivity add = open(people, AddPersonActivity.class);
        // Each save attempt stops at the first missing field, in this order: name, ID card, photo.
        tap(add, R.id.btn_head_right);
        assertEquals("请输入姓名", lastToast());
        type(add, R.id.edt_name, "孙师傅");
        tap(add, R.id.btn_head_right);
        assertEquals("请输入身份证号码", lastToast());
        type(add, R.id.edt_card, "110101197001010055");
        tap(add, R.id.rd_women);
        tap(add, R.id.btn_head_right);
        assertEquals("请选择头像", lastToast());
        pickPhoto(add);
        tap(add, R.id.btn_head_right);
        // The save uploads the photo and then stores the person, so the test waits for the
        // server's answer.
        waitFor("added", () -> "处理成功".equals(lastToast()));
        giveBack(people, add);
        RecyclerView list = people.findViewById(R.id.recycler_view);
        // The row shows the sex chosen by the radio button and the ID card masked down to its
        // first and last four digits.
        assertEquals("女 1101*******0055", text(recyclerRow(list, "孙师傅"), R.id.txt_sex_code));
        JsonObject p = players(me).get(0);
        String img = Store.s(p, "img");
        // The stored img is a URL on the server; the part after its last slash names the uploaded
        // file in the store.
        assertTrue(img, img.startsWith(server.url()));
        assertNotNull(server.store().file(img.substring(img.lastIndexOf('/') + 1)));

        // edit: the form comes filled; without a new photo the old one stays
        tap(recyclerRow(list, "孙师傅").findViewById(R.id.btn_edit));
        AddPersonActivity edit = open(people, AddPersonActivity.class);
        assertEquals("孙师傅", text(edit.getWindow().getDecorView(), R.id.edt_name));
        type(edit, R.id.edt_name, "孙教头");
        // The existing photo loads after the screen opens; the save waits for it, so no new photo
        // has to be picked.
        waitFor("old photo shown", () -> ((ImageView) edit.findViewById(R.id.img_head)).getDrawable() != null);
        tap(edit, R.id.btn_head_right);
        // Waits both for the screen to finish and for the store to show the new name.
        waitFor("edited", () -> edit.isFinishing() && "孙教头".equals(Store.s(players(me).get(0), "name")));
        giveBack(people, edit);
        recyclerRow(list, "孙教头");
        assertEquals(img, Store.s(players(me).get(0), "img"));
        // Still one person: editing changed the row rather than adding one.
        assertEquals(1, players(me).size());

        // delete, after the confirmation
        tap(recyclerRow(list, "孙教头").findViewById(R.id.btn_del));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认删除[孙教头]么?", shadowOf(confirm).getMessage().toString());
        tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor("deleted", () -> "删除成功".equals(lastToast()));
        // The recycler's adapter empties only after the server confirms the deletion.
        waitFor("row gone", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, players(me).size());
    }

    @Test
    public void peopleScreensRefuseTooFewTooManyAndTheSameIdCard() {
        String me = loginNewUser("领队");
        addPlayer(me, "甲", "110101200501010101", "男");
        // Only the second person has a photo URL, so that person can later be edited and saved
        // without picking a photo.
        addPlayer(me, "乙", "110101200501010102", "男", server.url() + "/img/face-2.png");
        addPlayer(me, "丙", "110101200501010103", "男");
        EnrollActivity form = enrolForm("201");

        tap(form, R.id.btn_select_cansai_xm);
        SelectItemActivity items = open(form, SelectItemActivity.class);
        recyclerRow(items.findViewById(R.id.recycler_view), "双人南狮");
        // Confirming the item picker with nothing chosen is refused, and the screen is finished by
        // hand so that chooseItem can open a fresh one.
        tap(items, R.id.btn_head_right);
        assertEquals("请至少选择一人", lastToast());
        items.finish();
        chooseItem(form, R.id.btn_select_cansai_xm, "双人南狮"); // two athletes, no more, no fewer

        // With a 2-to-2 item, one athlete is refused and the picker stays open, so choosePersons
        // returns it still usable.
        SelectPersonActivity athletes = choosePersons(form, R.id.btn_ydy, "甲");
        assertEquals("请至少选择2项,已选择[1项", lastToast());
        tap(recyclerRow(athletes.findViewById(R.id.recycler_view), "乙").findViewById(R.id.lay_item));
        // The first person is already checked: adding the second makes two, and the third is
        // refused as over the limit.
        tap(recyclerRow(athletes.findViewById(R.id.recycler_view), "丙").findViewById(R.id.lay_item));
        assertEquals("最多只能选择2人", lastToast());
        // Unchecking both leaves none; confirming is then refused and no result is set.
        tap(recyclerRow(athletes.findViewById(R.id.recycler_view), "甲").findViewById(R.id.lay_item));
        tap(recyclerRow(athletes.findViewById(R.id.recycler_view), "乙").findViewById(R.id.lay_item));
        tap(athletes, R.id.btn_head_right);
        assertEquals("请选择人员", lastToast());
        assertNull(shadowOf(athletes).getResultIntent());

        // the server refuses a second person with the same ID card number; the form stays open
        tap(recyclerRow(athletes.findViewById(R.id.recycler_view), "乙").findViewById(R.id.btn_edit));
        AddPersonActivity edit = open(athletes, AddPersonActivity.class);
        // Gives the second person the first person's ID card number.
        type(edit, R.id.edt_card, "110101200501010101");
        // Waits for the stored photo so that the save is refused only by the server's duplicate
        // check, not by the missing-photo check.
        waitFor("photo shown", () -> ((ImageView) edit.findViewById(R.id.img_head)).getDrawable() != null);
        tap(edit, R.id.btn_head_right);
        waitFor("refused", () -> "该身份证号已添加".equals(lastToast()));
        assertFalse(edit.isFinishing());
        // The refused edit leaves the stored ID card unchanged.
        assertEquals("110101200501010102", Store.s(server.store().find("players", p -> "乙".equals(Store.s(p, "name")) && me.equals(Store.s(p, "userId"))).get(0), "idCard"));
    }
}
