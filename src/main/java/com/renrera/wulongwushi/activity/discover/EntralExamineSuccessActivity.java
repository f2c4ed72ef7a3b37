package com.renrera.wulongwushi.activity.discover;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.NewBaseActivity;
import com.renrera.wulongwushi.http.pojo.CompetitionDetail;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Screen shown when the enrolment review has passed (reviewStatu "1" in EventDetailActivity).
 */
public class EntralExamineSuccessActivity extends NewBaseActivity {

    private CompetitionDetail competitionDetail;
    private String id;

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entralexaminesuccess);
        setHeadTitle("我要报名");
        competitionDetail = getIntent().getParcelableExtra("data");
        id = competitionDetail.competitionId;
        TextView txt_btime = (TextView) findViewById(R.id.txt_btime); //申请报名时间
        // Shows the current time, not the detail's applyTime.
        txt_btime.setText("提交时间:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
    }

    /**
     * Bound to btn_detail. It opens EntralDetailActivity with the same detail under "data".
     */
    public void onEvent(View view) {
        Intent intent = new Intent(this, EntralDetailActivity.class);
        intent.putExtra("data", competitionDetail);
        startActivity(intent);
    }
}
