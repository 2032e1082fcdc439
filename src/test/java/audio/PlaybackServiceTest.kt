/*
 * Checks the background playback service in two ways. Two controllers, from different packages and
 * uids, asking for a session get the same one, built over the shared player. A play started from
 * the app must bind to the service and bring up a notification titled with the audio, whose tap
 * intent opens the player screen.
 */
package audio

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import backend.TestBackend
import backend.idleUntil
import fr.torrolix.midezo.clone.iaudio.logic.player.IAudioPlaybackService
import fr.torrolix.midezo.clone.iaudio.ui.IAudioPlayActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The background playback service hands every controller the one session over the shared player; a play from the app joins it. */
@RunWith(RobolectricTestRunner::class)
class PlaybackServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)

    @After
    fun stop() = backend.detach()

    @Test
    fun controllersGetTheSessionOfTheSharedPlayer() {
        val service = Robolectric.buildService(IAudioPlaybackService::class.java).create().get()
        // Test-only controller infos with distinct package names and uids. onGetSession is asked
        // for each.
        val car = MediaSession.ControllerInfo.createTestOnlyControllerInfo("com.google.android.projection.gearhead", 0, 1000, 1, 1, false, Bundle())
        val ui = MediaSession.ControllerInfo.createTestOnlyControllerInfo("com.android.systemui", 0, 1001, 1, 1, false, Bundle())
        val session = service.onGetSession(car)!!
        assertSame(SharedPlayerViewModel.instance.player, session.player)
        // assertSame compares instances, so both controllers must get the very same session
        // object.
        assertSame(session, service.onGetSession(ui))
    }

    @Test
    fun aPlayFromTheAppReachesTheService() {
        // The system's part: the app's bind of the service gets the service's binder.
        val bind = Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app, IAudioPlaybackService::class.java.name)
        val service = Robolectric.buildService(IAudioPlaybackService::class.java, bind).create().get()
        // Registers the binder from onBind with Robolectric, so a later bindService with this
        // intent reaches this service instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.component, service.onBind(bind))
        SharedPlayerViewModel.instance.playAudio(audio("a", backend.base))
        // Reads the title extra of every notification the notification manager holds.
        val titles = { shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.map { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() } }
        idleUntil { "Titre a" in titles() }
        // Exactly one notification, for audio "a", built by audio() as "Titre a".
        assertEquals(listOf("Titre a"), titles())
        // single() fails unless the service holds exactly one session.
        assertSame(SharedPlayerViewModel.instance.player, service.sessions.single().player)
        // A tap on the notification opens the player screen.
        val tap = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single().contentIntent
        // The notification's content intent must target IAudioPlayActivity.
        assertEquals(IAudioPlayActivity::class.java.name, tap?.let { shadowOf(it).savedIntent.component?.className })
    }
}
