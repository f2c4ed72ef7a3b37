/*
 * Collects a competition participant's name, sex, ID number and head photo, and hands them to
 * AddPersonPresenter for upload. If the launching intent carries a SelectPerson under "data", the
 * form is prefilled and its id is given to the presenter, so the same screen serves both adding
 * and editing. Photo choice goes through PhotoPicker and comes back in onActivityResult, which
 * keeps the local path and shows the image. The header-right button validates the fields and
 * submits; uploadSuccess returns RESULT_OK and closes the screen.
 */
package com.renrera.wulongwushi.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.NewBaseActivity;
import com.renrera.wulongwushi.activity.discover.presenter.AddPersonPresenter;
import com.renrera.wulongwushi.http.pojo.SelectPerson;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.renrera.wulongwushi.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import butterknife.BindView;
import me.iwf.photopicker.PhotoPicker;

public class AddPersonActivity extends NewBaseActivity {
    @BindView(R.id.img_head)
    ImageView img_head;
    @BindView(R.id.edt_name)
    EditText edt_name;
    @BindView(R.id.rd_man)
    RadioButton rd_man;
    @BindView(R.id.rd_women)
    RadioButton rd_women;
    @BindView(R.id.edt_card)
    EditText edt_card;
    @BindView(R.id.btn_head_right)
    View btnRightHead;
    @BindView(R.id.btn_add)
    View btn_add;

    /**
     * Local file path of the photo picked on this screen; it stays null when editing without
     * picking a new photo, and selectPerson is passed along with it at submit.
     */
    private String path;
    private AddPersonPresenter presenter;
    /**
     * Person being edited, or null when adding; it picks the title and decides whether the fields
     * are prefilled.
     */
    SelectPerson selectPerson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_addperson);
        selectPerson = getIntent().getParcelableExtra("data");
        setHeadTitle(selectPerson==null?"添加参赛人员":"修改参赛人员");
        presenter = new AddPersonPresenter(this);
        if (selectPerson!=null){
            edt_name.setText(""+selectPerson.getName());
            edt_card.setText(""+selectPerson.getIdCard());
            rd_man.setChecked(selectPerson.getSex().equals("男"));
            rd_women.setChecked(selectPerson.getSex().equals("女"));
            // The existing photo is shown and the add button hidden, the same state a fresh pick
            // produces, so an edit passes the avatar check without picking again.
            GlideUtils.with(this).load(selectPerson.getImg()).into(img_head);
            img_head.setVisibility(View.VISIBLE);
            btn_add.setVisibility(View.GONE);
            presenter.setId(selectPerson.getId());
        }
        // This header button is the submit action handled in clickEvent.
        btnRightHead.setVisibility(View.VISIBLE);

    }

    public void uploadSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void clickEvent(View v) {

        switch (v.getId()) {
            // Both the head image and the add button open the picker, limited to one photo with
            // the camera allowed; the result arrives in onActivityResult under
            // PhotoPicker.REQUEST_CODE.
            case R.id.img_head:
            case R.id.btn_add:
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(true)
                        .setShowGif(true)
                        .setPreviewEnabled(false)
                        .start(this, PhotoPicker.REQUEST_CODE);
                break;
            case R.id.btn_head_right:
                // Trimmed length rejects empty or whitespace-only input with a toast, and nothing
                // is submitted.
                if (edt_name.getText().toString().trim().length() == 0) {
                    ToastUtils.showShort("请输入姓名");
                    return;
                }
                if (edt_card.getText().toString().trim().length() == 0) {
                    ToastUtils.showShort("请输入身份证号码");
                    return;
                }
                // A head photo is required: the image must be visible and hold a drawable, coming
                // either from the prefilled record or from a picked photo.
                if (img_head.getVisibility() == View.VISIBLE && img_head.getDrawable() != null) {


                    // Sex is sent as the label text of the checked radio button; if neither is
                    // checked, rd_women's label is sent.
                    presenter.uploadPersonData(edt_name.getText().toString(), (rd_man.isChecked() ? rd_man : rd_women).getText().toString(), edt_card.getText().toString()
                    ,path,selectPerson);
                } else {
                    ToastUtils.showShort("请选择头像");
                    return;

                }


                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            if (data != null) {
                ArrayList<String> photos =
                        data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                // Only the first path is used, since the picker allows one photo; the image then
                // takes the place of the add button.
                if (photos != null && !photos.isEmpty()) {

                    img_head.setVisibility(View.VISIBLE);
                    btn_add.setVisibility(View.GONE);

                    this.path = photos.get(0);
                    GlideUtils.with(this).load(new File(this.path = photos.get(0))).into(img_head);

                }
            }
        }
    }
}
