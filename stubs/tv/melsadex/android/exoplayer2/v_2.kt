// Stand-in for the Melsadex ad SDK's repackaged ExoPlayer (v_2): it builds media3's ExoPlayer from the builder,
// with the builder's track selector, and hands on to it. `d` is its inner player (listeners, playback state),
// `e` its video listener set, `g` a seek, `m` the current item index, `z` the application thread check.
package tv.melsadex.android.exoplayer2

import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import java.util.concurrent.CopyOnWriteArraySet
import playback.PlayerBuilder

class v_2(builder: PlayerBuilder) {
    val player: ExoPlayer = ExoPlayer.Builder(builder.context).apply {
        builder.trackSelectorSupplier?.let { setTrackSelector(it.trackSelector.media3) }
    }.build()

    val e = CopyOnWriteArraySet<Any>()

    val d = Inner()

    inner class Inner {
        fun n(listener: Player.Listener) = player.addListener(listener)

        /** The playback info: `e` is the playback state (1 is idle). */
        val A: PlaybackInfo get() = PlaybackInfo(player.playbackState)
    }

    class PlaybackInfo(val e: Int)

    fun g(mediaItemIndex: Int, positionMs: Long) = player.seekTo(mediaItemIndex, positionMs)

    fun m(): Int = player.currentMediaItemIndex

    /** Media3 checks the thread itself on each call. */
    fun z() {}
}
