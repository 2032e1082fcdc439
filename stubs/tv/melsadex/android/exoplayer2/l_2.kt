// Stand-ins for the Melsadex ad SDK's repackaged ExoPlayer media item (l_2, with its clipping, local and live
// configurations) and media metadata (m_2), as ad.video.DeferredPlayerSetup builds them: the item hands on to
// a media3 MediaItem with the same id and URI.
package tv.melsadex.android.exoplayer2

import android.net.Uri
import androidx.media3.common.MediaItem

class l_2(
    val mediaId: String,
    val clippingConfiguration: b_2,
    val localConfiguration: f_2?,
    val liveConfiguration: d_2,
    val mediaMetadata: m_2,
) {
    val media3: MediaItem
        get() = MediaItem.Builder().setMediaId(mediaId).setUri(localConfiguration?.uri).build()

    /** The clipping configuration's builder holder: `a_2.a_3()` is a new builder. */
    class a_2 {
        class a_3
    }

    class b_2(val builder: a_2.a_3)

    class d_2(
        val targetOffsetMs: Long,
        val minOffsetMs: Long,
        val maxOffsetMs: Long,
        val minPlaybackSpeed: Float,
        val maxPlaybackSpeed: Float,
    )

    class f_2(val uri: Uri, val mimeType: String?, val streamKeys: List<*>, val subtitleConfigurations: List<*>)

    companion object {
        /** The default media id. */
        @JvmField val f = ""
    }
}

class m_2 {
    companion object {
        /** The empty metadata. */
        @JvmField val G = m_2()
    }
}
