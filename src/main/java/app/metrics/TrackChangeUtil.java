/*
 * Passes an audio sample rate in hertz to a TrackChangeEvent builder, changing the caller's
 * builder.
 */
package app.metrics;

import android.media.metrics.TrackChangeEvent;

/**
 * Audio track-change metadata helpers.
 */
public final class TrackChangeUtil {

    public static void applyAudioSampleRate(TrackChangeEvent.Builder builder, int sampleRateHz) {
        builder.setAudioSampleRate(sampleRateHz);
    }
}
