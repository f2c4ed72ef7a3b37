// Stand-in for the app's copy of ExoPlayer's player view (com.google.android.exoplayer2.uime),
// written for this project: that code is missing. A dark surface with a controller holding the
// full-screen button (R.id.exo_fullscreen); it keeps the player it is given.
package com.google.android.exoplayer2.uime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.renrera.wulongwushi.R;

public class SimpleExoPlayerView extends FrameLayout {
    private SimpleExoPlayer player;

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.standin_exo_player_view, this);
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }
}
