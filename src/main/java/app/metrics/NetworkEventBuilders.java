/*
 * Returns a new NetworkEvent.Builder on each call, so callers never share builder state.
 */
package app.metrics;

import android.media.metrics.NetworkEvent;

/**
 * Helper for constructing {@link NetworkEvent.Builder}.
 */
public final class NetworkEventBuilders {

    public static NetworkEvent.Builder newBuilder() {
        return new NetworkEvent.Builder();
    }
}
