/*
 * Runs deferred work chosen by res. For 0, it wires a VideoAdComponent's playerCore for playback;
 * for any other value, it looks up a button view. The playback path reads url and mimeType from
 * playerCore.config and builds, in turn, an HTTP data source carrying the user agent, a
 * progressive media source, a track selector forced to the highest bitrate, and the player. It
 * then stores the media source and the player on playerCore. The building happens only while
 * playerCore.exoPlayer is null, so a repeat invoke just calls prepare again. VideoAdComponent
 * posts this work to the main thread from its constructor.
 */
package ad.video

import agent.UserAgent
import android.net.Uri
import android.widget.LinearLayout
import android.widget.TextView
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import com.google.common.collect.ImmutableList
import com.google.common.collect.ImmutableMap
import checks.Assertions
import datasource.ContextSource
import datasource.HttpSource
import extraction.ExtractorsFactory
import java.util.Collections
import playback.ExtractorProvider
import playback.PlayerBuilder
import playback.TrackSelectorSupplier
import selection.TrackSelector
import sources.ProgressiveSource
import fr.torrolix.corsematin.R
import tv.melsadex.android.exoplayer2.v_2

// Kind 0 builds the video player when missing and prepares it; any other kind returns the empty view's text view
class DeferredPlayerSetup(val photo: Any, val res: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (res) {
            0 -> {
                // For res 0, photo must be a VideoAdComponent, or this cast throws
                // ClassCastException.
                val player = (photo as VideoAdComponent).playerCore
                if (player.exoPlayer == null) {
                    UserAgent.init(player.context)
                    val userAgent = UserAgent.value
                    // A null mimeType also fails this check. The exception leaves playerCore
                    // untouched, so exoPlayer stays null and a later invoke starts over.
                    val mimeType = player.config.mimeType as String?
                    if (mimeType != "video/mp4" && mimeType != "video/webm") {
                        throw IllegalStateException("Unsupported mimeType: " + player.config.mimeType as String?)
                    }
                    val httpFactory = HttpSource.Factory()
                    httpFactory.userAgent = userAgent
                    val dataSourceFactory = ContextSource.Factory(player.context, httpFactory)
                    // A null url does not fail here; an empty string is parsed in its place.
                    val url = player.config.url as String?
                    val uri = if (url == null) {
                        Uri.parse("")
                    } else {
                        Uri.parse(url)
                    }
                    val itemDefaults = tv.melsadex.android.exoplayer2.l_2.f
                    val clippingBuilder = tv.melsadex.android.exoplayer2.l_2.a_2.a_3()
                    val mapDefaults = ImmutableMap.of<Any, Any>()
                    val listDefaults = ImmutableList.of<Any>()
                    val sharedList = ImmutableList.of<Any>()
                    val streamKeys = Collections.emptyList<Nothing>()
                    val extraEntries = ImmutableList.of<Any>()
                    var localConfig: tv.melsadex.android.exoplayer2.l_2.f_2? = null
                    if (uri != null) {
                        localConfig = tv.melsadex.android.exoplayer2.l_2.f_2(uri, null, streamKeys, extraEntries)
                    }
                    val mediaItem = tv.melsadex.android.exoplayer2.l_2(
                        "",
                        tv.melsadex.android.exoplayer2.l_2.b_2(clippingBuilder),
                        localConfig,
                        tv.melsadex.android.exoplayer2.l_2.d_2(
                            -9223372036854775807L,
                            -9223372036854775807L,
                            -9223372036854775807L,
                            -3.4028235E38f,
                            -3.4028235E38f
                        ),
                        tv.melsadex.android.exoplayer2.m_2.G
                    )
                    val extractors = ExtractorsFactory()
                    val extractorProvider = ExtractorProvider(extractors, 3)
                    val loadErrorPolicy = DefaultLoadErrorHandlingPolicy()
                    // The source is stored on playerCore before the player exists, and it does not
                    // support DRM.
                    player.mediaSource = ProgressiveSource(
                        mediaItem,
                        dataSourceFactory,
                        extractorProvider,
                        DrmSessionManager.DRM_UNSUPPORTED,
                        loadErrorPolicy
                    )
                    val parametersBuilder = TrackSelector.ParametersBuilder(player.context)
                    parametersBuilder.forceHighestBitrate = true
                    val trackSelector = TrackSelector(player.context)
                    val parameters = TrackSelector.Parameters(parametersBuilder)
                    // getAndSet swaps the parameters atomically and returns the previous ones. The
                    // listener is called only when the two differ and a listener is set.
                    if (trackSelector.parametersRef.getAndSet(parameters) != parameters) {
                        val listener = trackSelector.listener
                        if (listener != null) {
                            listener.h.f(10)
                        }
                    }
                    val builder = PlayerBuilder(player.context)
                    // Both checks require a builder that has not been built. Setting built
                    // afterwards marks the builder as used before the player is made from it.
                    Assertions.checkState(!builder.built)
                    builder.trackSelectorSupplier = TrackSelectorSupplier(trackSelector)
                    Assertions.checkState(!builder.built)
                    builder.built = true
                    val exoPlayer = v_2(builder)
                    exoPlayer.e.add(player)
                    exoPlayer.d.n(player)
                    val resumePosition = player.resumePosition
                    exoPlayer.g(exoPlayer.m(), resumePosition)
                    // The player is stored last, so if an earlier step throws, the null check
                    // above sees null again and rebuilds everything, mediaSource included.
                    player.exoPlayer = exoPlayer
                }
                (photo as VideoAdComponent).playerCore.prepare()
                // This branch yields Unit, while the other yields a TextView that may be null.
                Unit
            }
            // SummarySearchEmptyView (another version, out of the build) is a LinearLayout: its button is looked up there.
            else -> (photo as LinearLayout).findViewById<TextView>(R.id.summary_item_button)
        }
    }
}
