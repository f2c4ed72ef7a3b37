// Stand-in for ExoPlayer 2.x before 2.10 (com.google.android.exoplayer2.source.hls.HlsMediaSource),
// written for this project: that API is not served and no renderer is rebuilt.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public class HlsMediaSource implements MediaSource {
    private final Uri uri;

    public HlsMediaSource(Uri manifestUri, DataSource.Factory dataSourceFactory, Handler eventHandler,
                          AdaptiveMediaSourceEventListener eventListener) {
        // Only the manifest uri is kept, while the factory, handler and listener are ignored.
        this.uri = manifestUri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
