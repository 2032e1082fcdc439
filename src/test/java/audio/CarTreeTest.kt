package audio

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import backend.TestBackend
import backend.idleUntil
import data.AudioRepository
import di.AudioServices
import fr.torrolix.midezo.clone.iaudio.core.car.CarService
import media.BrowserService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers

/** The Android Auto tree: root → home/news/playlist → the server's playlists → their episodes. */
@RunWith(RobolectricTestRunner::class)
class CarTreeTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)

    @After
    fun stop() = backend.detach()

    @Test
    fun browseTreeListsTheServersItems() {
        val service = Robolectric.buildService(CarService::class.java).create().get()
        idleUntil { (AudioServices.repository.value as AudioRepository).feed.value.home.isNotEmpty() }

        fun children(id: String): List<Pair<String, Boolean>> {
            var items: List<MediaBrowserCompat.MediaItem>? = null
            service.onLoadChildren(id, BrowserService.Result({ items = it }, {}))
            return items!!.map { it.mediaId!! to it.isPlayable }
        }
        assertEquals(listOf("home" to false, "news" to false, "playlist" to false), children("root"))
        assertEquals(listOf("pl-matin" to false, "pl-culture" to false), children("home"))
        assertEquals(listOf("pl-sport" to false), children("news"))
        assertEquals(listOf("pl-matin", "pl-sport", "pl-culture"), children("playlist").map { it.first })
        assertEquals(listOf("ep-201" to true, "ep-202" to true), children("pl-sport"))
    }

    @Test
    fun aPlayFromTheTreeShowsInTheCarsSession() {
        val service = Robolectric.buildService(CarService::class.java).create().get()
        idleUntil { (AudioServices.repository.value as AudioRepository).feed.value.home.isNotEmpty() }
        // Robolectric's session service drops the car's commands and the session's metadata: the test
        // hands the commands to the session's callback and reads the metadata from the session itself.
        val session = ReflectionHelpers.getField<Any>(ReflectionHelpers.getField(service, "mediaSession"), "mImpl")
        val tree = ReflectionHelpers.getField<MediaSessionCompat.Callback>(session, "mCallback")
        val car = MediaControllerCompat(app, service.sessionToken!!)
        val state = { car.playbackState?.state }
        tree.onPlayFromMediaId("ep-201", null)
        idleUntil { state() == PlaybackStateCompat.STATE_PLAYING }
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state())
        assertEquals(PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID, car.playbackState.actions)
        assertEquals("Le derby de samedi", ReflectionHelpers.getField<MediaMetadataCompat?>(session, "mMetadata")?.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
        tree.onPause()
        idleUntil { state() == PlaybackStateCompat.STATE_PAUSED }
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state())
    }
}
