package playback

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import audio.SharedPlayerViewModel
import androidx.media3.session.MediaSession
import fr.torrolix.midezo.clone.iaudio.ui.IAudioPlayActivity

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
            // A tap on the notification opens the player screen, which shows the shared player's episode.
            val screen = PendingIntent.getActivity(context, 0, Intent(context, IAudioPlayActivity::class.java), PendingIntent.FLAG_IMMUTABLE)
            return PlaybackSessionProvider(MediaSession.Builder(context, player).setSessionActivity(screen).build()).also { provider = it }
        }
    }
}
