/*
 * Shows the state of a submitted competition entry and lets the user enter again or withdraw it.
 * onCreate reads a CompetitionDetail, a hint and an id from the launching intent and fills in the
 * hint and the submission time. It then passes the id and detail to EntralExaminePresenter, which
 * both buttons later call. When a detail is present and its reviewStatu is anything but "0", the
 * screen switches to the rejected look.
 */
package com.renrera.wulongwushi.activity.discover;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.NewBaseActivity;
import com.renrera.wulongwushi.activity.discover.presenter.EntralExaminePresenter;
import com.renrera.wulongwushi.http.pojo.CompetitionDetail;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @文件描述： 审核 不通过的信息展示
 **/
public class EntralExamineActivity extends NewBaseActivity {

    private EntralExaminePresenter presenter;
    String hint;
    String id;
    private CompetitionDetail detail;
    public ImageView img_dec;
    TextView txt_state, txt_hint, txt_time;

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entralexamine);
        // The "data" extra may be absent; detail then stays null and the steps below fall back to
        // defaults.
        detail = (CompetitionDetail) getIntent().getParcelableExtra("data");
        setHeadTitle("我要报名");
        hint = getIntent().getStringExtra("hint");
        txt_hint.setText(hint);
        id = getIntent().getStringExtra("id");
        // With no detail, the current device time is shown as year-month-day hour:minute;
        // otherwise applyTime is shown exactly as received.
        txt_time.setText("提交时间:" + (detail == null ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()) : detail.applyTime));
        presenter = new EntralExaminePresenter(this, id, detail);
        // reviewStatu "0" keeps the hint and default look set above. Any other value, including
        // "1", shows the rejected icon and red text, and the hint is replaced by detail.remark.
        if (detail != null && !detail.reviewStatu.equals("0")) {
            img_dec.setBackgroundResource(R.mipmap.icon_shenhebutongguo);
            txt_state.setText("审核不通过");
            txt_state.setTextColor(Color.parseColor("#D0021B"));
            txt_hint.setText(detail.remark);
            txt_hint.setTextColor(Color.parseColor("#D0021B"));
        }
    }

    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.btn_again:
                presenter.bmAgain();
                break;
            case R.id.btn_cannel:
                // Withdrawing needs a confirmation first. The negative button has a null listener,
                // so it only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("确认取消本次报名?");
                builder.setNegativeButton("不取消", null);
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cannelBM runs only after the user confirms with the positive button.
                        presenter.cannelBM();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
        }
    }
}
