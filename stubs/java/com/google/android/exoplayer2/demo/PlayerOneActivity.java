// Stand-in for the app's missing copy of ExoPlayer's demo player screen
// (com.google.android.exoplayer2.demo.PlayerOneActivity), written for this project. It plays the
// competition entry given under "video" (its transcoded path when there is one, else its original
// path, as plain URLs like the other competition videos).
package com.google.android.exoplayer2.demo;

import android.text.TextUtils;

import com.renrera.wulongwushi.entity.EntryInfo;

public class PlayerOneActivity extends PlayerActivity {

    @Override
    protected void play() {
        EntryInfo entry = (EntryInfo) getIntent().getSerializableExtra("video");
        show(entry.getVideoTitle(), entry.getVideoDesc());
        playerHelper.play(TextUtils.isEmpty(entry.getTrancodePath()) ? entry.getVideoPath() : entry.getTrancodePath());
    }
}
