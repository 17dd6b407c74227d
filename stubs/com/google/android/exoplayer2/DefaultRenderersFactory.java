/* Stand-in for ExoPlayer (2.9-era API), which no registry serves: see README. */
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {
    /**
     * Ignores the context, which ExoPlayer's keeps for its renderers.
     */
    public DefaultRenderersFactory(Context context) {
    }
}
