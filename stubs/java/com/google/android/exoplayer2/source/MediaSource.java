// Stand-in for ExoPlayer 2.x before 2.10 (com.google.android.exoplayer2.source.MediaSource),
// written for this project: that API is not served and no renderer is rebuilt.
// Stand-in only: a source knows the Uri it would play.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {

    Uri getUri();
}
