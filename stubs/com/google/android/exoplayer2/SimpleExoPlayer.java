/* Stand-in for ExoPlayer (2.9-era API), which no registry serves: see README. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes nothing: keeps what it is handed (the media source, playWhenReady, the listeners) and
 * whether it was released, in public fields that a test or a run can read.
 */
public class SimpleExoPlayer implements Player {
    public MediaSource mediaSource;
    public final List<Player.EventListener> listeners = new ArrayList<>();
    public boolean released;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        // Goes straight to ready and tells no listener, unlike ExoPlayer, which buffers first and
        // calls onPlayerStateChanged.
        playbackState = STATE_READY;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void release() {
        released = true;
        playbackState = STATE_IDLE;
        listeners.clear();
    }
}
