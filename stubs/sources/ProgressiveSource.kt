// Stand-in for the Melsadex ad SDK's repackaged ExoPlayer progressive media source (sources.ProgressiveSource,
// not in the tree): hands on to media3's ProgressiveMediaSource over the same data source and extractors.
package sources

import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaExtractor
import androidx.media3.exoplayer.source.BundledExtractorsAdapter
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import datasource.ContextSource
import playback.ExtractorProvider
import tv.melsadex.android.exoplayer2.l_2

class ProgressiveSource(
    val mediaItem: l_2,
    val dataSourceFactory: ContextSource.Factory,
    val extractorProvider: ExtractorProvider,
    val drm: DrmSessionManager,
    val loadErrorPolicy: LoadErrorHandlingPolicy,
) {
    val media3: ProgressiveMediaSource
        get() = ProgressiveMediaSource.Factory(
            dataSourceFactory.media3,
            ProgressiveMediaExtractor.Factory { BundledExtractorsAdapter(extractorProvider.extractors.media3) },
            DrmSessionManagerProvider { drm },
            loadErrorPolicy,
            ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES,
        ).createMediaSource(mediaItem.media3)
}
