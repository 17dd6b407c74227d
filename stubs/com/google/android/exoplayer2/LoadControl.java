/* Stand-in for ExoPlayer (2.9-era API), which no registry serves: see README. */
package com.google.android.exoplayer2;

public interface LoadControl {
}
