// Stand-in for the app's missing copy of ExoPlayer's demo player screen
// (com.google.android.exoplayer2.demo.PlayerActivity), written for this project. It plays the
// course given under "video_item" through the app's PlayerHelper.
package com.google.android.exoplayer2.demo;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.uime.SimpleExoPlayerView;
import com.renrera.wulongwushi.R;
import com.renrera.wulongwushi.entity.classroom.VideoItem;
import com.renrera.wulongwushi.global.helper.PlayerHelper;

public class PlayerActivity extends Activity {
    protected PlayerHelper playerHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.standin_player);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        playerHelper = new PlayerHelper(this, (SimpleExoPlayerView) findViewById(R.id.player_view));
        play();
    }

    /** A course's path is the reversed Base64 of its URL, read as CourseDetailActivity reads it. */
    protected void play() {
        VideoItem item = getIntent().getParcelableExtra("video_item");
        show(item.courseName, item.courseDetail);
        String path = new StringBuffer(item.getVPath()).reverse().toString().replaceAll("\n", "");
        playerHelper.play(new String(Base64.decode(path, Base64.DEFAULT)));
    }

    protected void show(String title, String description) {
        ((TextView) findViewById(R.id.txt_title)).setText(title);
        ((TextView) findViewById(R.id.txt_dec)).setText(description);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        playerHelper.onConfigurationChanged(newConfig);
    }

    /** In landscape, back first returns to portrait. */
    @Override
    public void finish() {
        if (playerHelper == null || !playerHelper.screenGoBack())
            super.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        playerHelper.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        playerHelper.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerHelper.getPlayer() != null)
            playerHelper.getPlayer().release();
    }
}
