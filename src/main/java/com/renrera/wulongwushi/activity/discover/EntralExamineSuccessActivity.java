/*
 * Shows an approved entry's submission time and offers a button to open its details. onCreate
 * reads the CompetitionDetail stored under "data". That extra must be present, because its
 * competitionId and applyTime are read immediately.
 */
package com.renrera.wulongwushi.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.NewBaseActivity;
import com.renrera.wulongwushi.http.pojo.CompetitionDetail;

public class EntralExamineSuccessActivity extends NewBaseActivity {

    private CompetitionDetail competitionDetail;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entralexaminesuccess);
        setHeadTitle("我要报名");
        competitionDetail = getIntent().getParcelableExtra("data");
        id = competitionDetail.competitionId;
        TextView txt_btime = (TextView) findViewById(R.id.txt_btime); //申请报名时间
        txt_btime.setText("提交时间:" + competitionDetail.applyTime);
    }

    public void onEvent(View view) {
        Intent intent = new Intent(this, EntralDetailActivity.class);
        // The same object this screen received is forwarded under the same "data" key.
        intent.putExtra("data", competitionDetail);
        startActivity(intent);
    }
}
