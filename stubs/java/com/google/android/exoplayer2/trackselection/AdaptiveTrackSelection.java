// Stand-in for ExoPlayer 2.x before 2.10 (com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection),
// written for this project: that API is not served and no renderer is rebuilt.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class AdaptiveTrackSelection {

    public static final class Factory implements TrackSelection.Factory {

        /**
         * The bandwidthMeter is ignored, while ExoPlayer adapts quality to it.
         */
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
