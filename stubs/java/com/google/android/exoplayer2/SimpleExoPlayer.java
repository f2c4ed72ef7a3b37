// Stand-in for ExoPlayer 2.x before 2.10 (com.google.android.exoplayer2.SimpleExoPlayer),
// written for this project: that API is not served and no renderer is rebuilt.
// The player plays nothing: it keeps the source it was prepared with and whether it should play.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer {
    private MediaSource mediaSource;
    private boolean playWhenReady;

    SimpleExoPlayer() {
    }

    public void prepare(MediaSource mediaSource) {
        // The source is only stored, while ExoPlayer would start loading it here.
        this.mediaSource = mediaSource;
    }

    /** Stand-in only: the source given to prepare, null before it and after release. */
    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void release() {
        mediaSource = null;
        playWhenReady = false;
    }
}
