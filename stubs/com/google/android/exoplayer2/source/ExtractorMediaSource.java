/* Stand-in for ExoPlayer (2.9-era API), which no registry serves: see README. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

/** Keeps the Uri it was made for, in a public field that a test or a run can read. */
public final class ExtractorMediaSource implements MediaSource {
    public final Uri uri;

    private ExtractorMediaSource(Uri uri) {
        this.uri = uri;
    }

    public static final class Factory {
        /**
         * Ignores the data source factory, which ExoPlayer's uses to read the media.
         */
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri);
        }
    }
}
