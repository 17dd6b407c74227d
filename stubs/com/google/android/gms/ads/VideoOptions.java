/* Stand-in for the Google Mobile Ads SDK (19.x-era API), which no registry serves: see README. */
package com.google.android.gms.ads;

public class VideoOptions {
    public static class Builder {
        /**
         * Ignores startMuted; the real builder records it.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
