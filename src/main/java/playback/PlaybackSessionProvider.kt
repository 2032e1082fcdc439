package playback

import android.content.Context
import audio.SharedPlayerViewModel
import androidx.media3.session.MediaSession

/** The media session over the shared player, which the playback service hands to controllers. */
class PlaybackSessionProvider private constructor(val session: MediaSession) {
    companion object {
        private var provider: PlaybackSessionProvider? = null

        /** The one session, made on first use; remade when the shared player is a new one. */
        @JvmStatic
        fun get(context: Context): PlaybackSessionProvider {
            val player = SharedPlayerViewModel.instance.player
            provider?.takeIf { it.session.player === player }?.let { return it }
            provider?.session?.release()
            return PlaybackSessionProvider(MediaSession.Builder(context, player).build()).also { provider = it }
        }
    }
}
