// Stand-ins for the Melsadex ad SDK's repackaged ExoPlayer builder (playback.PlayerBuilder, not in the tree)
// and the two suppliers it is handed: the progressive source's extractor supplier (ExtractorProvider, kind 3)
// and the track selector supplier. They hold what they are given; v_2 builds media3's ExoPlayer from them.
package playback

import android.content.Context
import extraction.ExtractorsFactory
import selection.TrackSelector

class PlayerBuilder(val context: Context) {
    var trackSelectorSupplier: TrackSelectorSupplier? = null
    var built = false
}

class ExtractorProvider(val extractors: ExtractorsFactory, val kind: Int)

class TrackSelectorSupplier(val trackSelector: TrackSelector)
