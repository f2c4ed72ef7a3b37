// Stand-in for ExoPlayer 2.x before 2.10 (com.google.android.exoplayer2.ExoPlayerFactory),
// written for this project: that API is not served and no renderer is rebuilt.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public class ExoPlayerFactory {

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector, LoadControl loadControl) {
        // All three arguments are ignored, unlike in ExoPlayer.
        return new SimpleExoPlayer();
    }
}
