/* Stand-in for ExoPlayer (2.9-era API), which no registry serves: see README. */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    /**
     * Ignores all three arguments.
     */
    public DefaultDataSourceFactory(Context context, String userAgent, BandwidthMeter listener) {
    }
}
