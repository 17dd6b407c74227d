/* Stand-in for ExoPlayer (2.9-era API), which no registry serves: see README. */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveTrackSelection {
    public static final class Factory implements TrackSelection.Factory {
        /**
         * Ignores the meter, unlike ExoPlayer's.
         */
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
