package audio

import android.os.Bundle
import androidx.media3.session.MediaSession
import fr.torrolix.midezo.clone.iaudio.logic.player.IAudioPlaybackService
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The background playback service hands every controller the one session over the shared player. */
@RunWith(RobolectricTestRunner::class)
class PlaybackServiceTest {
    @Test
    fun controllersGetTheSessionOfTheSharedPlayer() {
        val service = Robolectric.buildService(IAudioPlaybackService::class.java).create().get()
        val car = MediaSession.ControllerInfo.createTestOnlyControllerInfo("com.google.android.projection.gearhead", 0, 1000, 1, 1, false, Bundle())
        val ui = MediaSession.ControllerInfo.createTestOnlyControllerInfo("com.android.systemui", 0, 1001, 1, 1, false, Bundle())
        val session = service.onGetSession(car)!!
        assertSame(SharedPlayerViewModel.instance.player, session.player)
        assertSame(session, service.onGetSession(ui))
    }
}
