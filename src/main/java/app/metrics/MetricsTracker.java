package app.metrics;

import android.media.metrics.PlaybackSession;

/** The player's metrics session, to which ImageLoadRunnable's report kind sends network events. */
public final class MetricsTracker {
    public PlaybackSession playbackSession;
}
