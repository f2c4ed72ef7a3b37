// Stand-in for ExoPlayer 2.x before 2.10 (com.google.android.exoplayer2.upstream.DefaultBandwidthMeter),
// written for this project: that API is not served and no renderer is rebuilt.
package com.google.android.exoplayer2.upstream;

/**
 * Measures nothing.
 */
public class DefaultBandwidthMeter implements BandwidthMeter {
}
