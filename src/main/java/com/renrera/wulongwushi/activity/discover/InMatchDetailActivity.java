/*
 * Plays the video of one competition entry and shows its title, team, group and description, plus
 * the author's name and round avatar when a name is given. onCreate takes a
 * CompetitionDetail.VideoItem from the "data" extra, starts playback through PlayerHelper and
 * passes the "id" extra to InMatchDetailPresenter. The lifecycle overrides keep playback in step
 * with the screen: the helper starts in onStart and pauses in onStop, and the player is released
 * in onDestroy.
 */
package com.renrera.wulongwushi.activity.discover;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.activity.NewBaseActivity;
import com.renrera.wulongwushi.activity.discover.presenter.InMatchDetailPresenter;
import com.renrera.wulongwushi.global.helper.PlayerHelper;
import com.renrera.wulongwushi.http.pojo.CompetitionDetail;
import com.renrera.wulongwushi.utils.GlideUtils;
import com.renrera.wulongwushi.views.GlideCircleTransform;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.uime.SimpleExoPlayerView;

public class InMatchDetailActivity extends NewBaseActivity {
    TextView txt_title;
    TextView txt_b_team;
    TextView txt_s_team;
    TextView txt_dec;

    SimpleExoPlayerView playerView;

    View lay_head;

    TextView txt_fsname;
    ImageView img_fshead;

    /**
     * Read from the "data" parcelable extra; onCreate dereferences it at once, so the extra is
     * required.
     */
    private CompetitionDetail.VideoItem item;
    PlayerHelper playerHelper;
    InMatchDetailPresenter presenter;
    private SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inmatch_detail);
        setHeadTitle("参赛作品");
        presenter=new InMatchDetailPresenter(this);
        item=getIntent().getParcelableExtra("data");
        // An empty petName hides both the name and the avatar; otherwise the icon is loaded
        // through GlideCircleTransform, which draws it as a circle.
        if(TextUtils.isEmpty(item.petName)){
            txt_fsname.setVisibility(View.GONE);
            img_fshead.setVisibility(View.GONE);
        }else {
            txt_fsname.setText(item.petName);
            GlideUtils.with(this).load(item.icon).transform(new GlideCircleTransform(this)).into(img_fshead);
        }

        playerHelper = new PlayerHelper(this, playerView);
        playerHelper.play(item.getVPath());
        // Kept so onDestroy can release the player directly.
        player=playerHelper.getPlayer();
        txt_title.setText(item.theme);
        txt_b_team.setText(item.teamName);
        txt_s_team.setText(item.groupType);
        txt_dec.setText(item.teamDesc);

        presenter.getDatas(getIntent().getStringExtra("id"));
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playerHelper != null) playerHelper.onConfigurationChanged(newConfig);
        // The header is hidden in landscape and shown in portrait, after the helper has handled
        // the new configuration.
        lay_head.setVisibility(Configuration.ORIENTATION_LANDSCAPE== newConfig.orientation?View.GONE:View.VISIBLE);
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public void finish() {
        // When screenGoBack returns true the activity stays open; only a missing helper or a false
        // result lets finish go ahead.
        if (playerHelper == null || playerHelper.screenGoBack() == false)
            super.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (playerHelper != null)
            playerHelper.pause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (playerHelper != null)
            playerHelper.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null)
            player.release();
    }
}
