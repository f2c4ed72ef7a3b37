/*
 * Shows the details of one competition passed in through the launching intent under the key
 * COMP_INFO: a banner image, title, apply and vote periods, status, description and an applicant
 * count, plus a tabbed pager built from the same competition object. onCreate binds the views and
 * sets up the pager, and onResume fills the text and image each time the screen returns. The
 * check-more link opens WebActivity with the competition page URL and title, and the back button
 * closes the screen.
 */
package com.renrera.wulongwushi.activity.discover;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.BaseActivity;
import com.renrera.wulongwushi.activity.me.WebActivity;
import com.renrera.wulongwushi.customize.CompetitionPagerData;
import com.renrera.wulongwushi.entity.discover.CompetitionInfo;
import com.renrera.wulongwushi.utils.GlideUtils;

/**
 * 比赛详情界面
 */
public class CompetitionDetailActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = CompetitionDetailActivity.class.getSimpleName();
    private ImageView mBackButton;
    /**
     * Null when the intent has no extras; loadCompetitionArea then fills nothing and the pager
     * adapter is given null.
     */
    private CompetitionInfo mCompInfo = null;
    private ViewPager mViewPage;
    private CompetitionPagerData mCompetitionPagerData;
    /**
     * Passed to setOffscreenPageLimit, so up to two pages on each side of the current one stay
     * alive instead of being destroyed and rebuilt while swiping.
     */
    private final int NUM_HOME_PAGES = 2;

    private TextView mCompetitionTitle;
    private TextView mApplyTime;
    private TextView mCompetitionStatus;
    private TextView mApplyPeopleNum;
    private TextView mVoteTime;
    private TextView mCompetitionDesc;
    private TextView mCheckMoreBtn;
    private ImageView mADImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_competition_detail);
        mBackButton = (ImageView) findViewById(R.id.back_btn);
        mBackButton.setOnClickListener(this);

        Bundle args = getIntent().getExtras();
        if (args != null) {
            mCompInfo = args.getParcelable("COMP_INFO");
        }

        mViewPage = (ViewPager) findViewById(R.id.view_page);
        PagerSlidingTabStrip pageTabStrip = (PagerSlidingTabStrip) findViewById(R.id.strip);
        mADImageView = (ImageView) findViewById(R.id.ad_iv);
        mCompetitionTitle = (TextView) findViewById(R.id.competition_title);
        mApplyTime = (TextView) findViewById(R.id.competition_apply_time);
        mCompetitionStatus = (TextView) findViewById(R.id.competition_status);
        mCompetitionDesc = (TextView) findViewById(R.id.competition_desc);
        mCheckMoreBtn = (TextView) findViewById(R.id.check_more);
        mApplyPeopleNum = (TextView) findViewById(R.id.apply_people_number);
        mVoteTime = (TextView) findViewById(R.id.vote_time);

        // The adapter gets the fragment manager and the same competition object, so the tab pages
        // are built from the data read above; this must run after mCompInfo is read.
        mCompetitionPagerData = new CompetitionPagerData(getSupportFragmentManager(), this, mCompInfo);

        mViewPage.setAdapter(mCompetitionPagerData);
        pageTabStrip.setViewPager(mViewPage);

        //让viewpage在预加载时，缓存两页
        mViewPage.setOffscreenPageLimit(NUM_HOME_PAGES);

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCompetitionArea();
    }

    /**
     * Fills the header from mCompInfo on every resume; returns before touching any view when it is
     * null, which also leaves the check-more link without a listener.
     */
    private void loadCompetitionArea() {
        if (mCompInfo == null) {
            return;
        }
        // Loads the banner through a custom target that sets the drawable on mADImageView; a
        // tenth-size thumbnail is requested first, and the same mipmap stands in while loading and
        // on failure.
        GlideUtils.with(this)
                .load(mCompInfo.competitionPic)
                .fitCenter().thumbnail(0.1f)
                .placeholder(R.mipmap.head_portrait_slected).error(R.mipmap.head_portrait_slected)
                .into((Drawable resource, Bitmap bitmap) -> {
                    mADImageView.setImageDrawable(resource);
                });
        mCompetitionTitle.setText(mCompInfo.competitionTitle);

        // Each period is joined as start - end and formatted into a string resource, so start A
        // and end B become A - B inside the apply_time text.
        String applyTime = mCompInfo.applyStart + " - " + mCompInfo.applyEnd;
        mApplyTime.setText(getResources().getString(R.string.apply_time, applyTime));

        String voteTime = mCompInfo.voteStart + " - " + mCompInfo.voteEnd;
        mVoteTime.setText(getResources().getString(R.string.vote_time, voteTime));

        mCompetitionStatus.setText(mCompInfo.competitionStatu);
        mCompetitionDesc.setText(mCompInfo.competitionDesc);

        // A null applyNum counts as zero; otherwise the text is parsed, so applyNum "12" with
        // teamLimit 50 shows as 12/50 in the apply_number text.
        int applyNumber = 0;
        if (mCompInfo.applyNum == null) {
            applyNumber = 0;
        } else {
            applyNumber = Integer.valueOf(mCompInfo.applyNum);
        }
        String strNumber = applyNumber + "/" + mCompInfo.teamLimit;
        mApplyPeopleNum.setText(getResources().getString(R.string.apply_number, strNumber));
        // Attached only after the null check above, so the check-more branch of onClick runs with
        // mCompInfo set.
        mCheckMoreBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

            case R.id.check_more: {
                String url = mCompInfo.competitionPage;

                if (url == null || "".equals(url.trim()) || !url.startsWith("http")) {
                    break;
                }

                // Passes the page URL and the competition title as extras under the keys url and
                // title.
                Bundle args = new Bundle();
                args.putString("url", url);
                args.putString("title", mCompInfo.competitionTitle);
                Intent webView = new Intent(this, WebActivity.class);
                webView.putExtras(args);
                startActivity(webView);
            }
            break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
