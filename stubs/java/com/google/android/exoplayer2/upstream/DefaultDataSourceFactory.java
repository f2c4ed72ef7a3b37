// Stand-in for ExoPlayer 2.x before 2.10 (com.google.android.exoplayer2.upstream.DefaultDataSourceFactory),
// written for this project: that API is not served and no renderer is rebuilt.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSource.Factory {

    /**
     * All arguments are ignored and nothing is fetched.
     */
    public DefaultDataSourceFactory(Context context, String userAgent, TransferListener listener) {
    }
}
