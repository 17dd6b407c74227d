/* Stand-in for ExoPlayer (2.9-era API), which no registry serves: see README. */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
