package app.metrics;

import android.media.metrics.PlaybackMetrics;

/**
 * Helpers for building PlaybackMetrics.
 */
public final class PlaybackMetricsUtil {

    /**
     * Delegates to {@link PlaybackMetrics.Builder#setStreamType}.
     */
    public static void applyStreamType(PlaybackMetrics.Builder builder, int streamType) {
        // The stream type is passed through unchecked and is set on the caller's builder.
        builder.setStreamType(streamType);
    }
}
