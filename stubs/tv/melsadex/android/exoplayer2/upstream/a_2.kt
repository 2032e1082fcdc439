// Stand-in for the Melsadex ad SDK's repackaged ExoPlayer default load error policy (upstream.a_2): hands on to
// media3's DefaultLoadErrorHandlingPolicy.
package tv.melsadex.android.exoplayer2.upstream

import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy

class a_2 {
    val media3 = DefaultLoadErrorHandlingPolicy()
}
