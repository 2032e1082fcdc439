/*
 * Media session service that hands every controller the session from PlaybackSessionProvider for
 * this service; when the user removes the app's task, it pauses all players and stops itself.
 */
package fr.torrolix.midezo.clone.iaudio.logic.player

import android.content.Intent
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import playback.PlaybackSessionProvider

@UnstableApi
class IAudioPlaybackService : MediaSessionService() {
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? {
        return PlaybackSessionProvider.get(this).session
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        pauseAllPlayersAndStopSelf()
    }
}
