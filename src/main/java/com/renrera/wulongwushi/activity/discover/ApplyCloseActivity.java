/*
 * Shows a read-only notice whose title and two times come from the intent extras "TITLE",
 * "FIRST_TIME" and "SECOND_TIME". The two times are formatted into string resources under a tips
 * label. The toolbar's back arrow only finishes the activity. Extras are read in onCreate before
 * initView runs, so the formatted lines can use them.
 */
package com.renrera.wulongwushi.activity.discover;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.BaseActivity;

public class ApplyCloseActivity extends BaseActivity {

    private TextView mTitleView;
    private TextView mTipsTV;
    private TextView mFirstTimeTV;
    private TextView mSecondTimeTV;

    /**
     * Stays -1 when the extras carry no "EXAM_ID".
     */
    private long mExamId = -1;
    private String mFirstTime;
    private String mSecondTime;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarContentView(R.layout.activity_apply_close);
        mToolBar.setNavigationIcon(R.mipmap.navigation_bar_arrow_normal);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        // 设置Title
        mTitleView = (TextView) mToolBar.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        // 获取参数
        Bundle bundle = getIntent().getExtras();
        // With no extras, the title text is left unset and both times stay null, so the resource
        // strings are formatted with null.
        if (bundle != null) {
            String title = bundle.getString("TITLE");
            mTitleView.setText(title);

            mExamId = bundle.getLong("EXAM_ID",-1);

            mFirstTime = bundle.getString("FIRST_TIME");
            mSecondTime = bundle.getString("SECOND_TIME");
        }

        // Must run after the extras are read, because it formats mFirstTime and mSecondTime into
        // the resource strings.
        initView();

    }

    private void initView() {
        mTipsTV = (TextView) findViewById(R.id.tips_tv);
        mFirstTimeTV = (TextView) findViewById(R.id.firstTV);
        mSecondTimeTV = (TextView) findViewById(R.id.secondTV);

        // A full-width colon is appended to the tips label.
        mTipsTV.setText(getResources().getString(R.string.dialog_tips) + "：");
        mFirstTimeTV.setText(getResources().getString(R.string.apply_exam_close_first_time,mFirstTime));
        mSecondTimeTV.setText(getResources().getString(R.string.apply_exam_close_second_time,mSecondTime));

    }
}
