// Stand-in for ExoPlayer 2.x before 2.10 (com.google.android.exoplayer2.source.ExtractorMediaSource),
// written for this project: that API is not served and no renderer is rebuilt.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public class ExtractorMediaSource implements MediaSource {
    private final Uri uri;

    public interface EventListener {
    }

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        // Only the uri is kept, while the factories, handler and listener are ignored.
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
