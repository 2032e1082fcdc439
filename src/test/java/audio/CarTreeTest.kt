/*
 * Builds the car browsing service under Robolectric on the test backend and checks three things.
 * The browse tree must give the right ids and playability at each level. A play command sent into
 * the car's media session must show in that session's state and title. A session made while the
 * shared player already plays must report it at once. Each test first makes sure the repository's
 * feed is loaded, since the tree is built from it. Listeners added to the singleton shared player
 * are removed before the test ends.
 */
package audio

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media3.common.Player
import backend.TestBackend
import backend.idleUntil
import data.AudioRepository
import di.AudioServices
import fr.torrolix.midezo.clone.iaudio.core.car.CarService
import kotlinx.coroutines.runBlocking
import mapping.AudioEntityMapper
import media.BrowserService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
    /**
     * JUnit makes a new instance for each test, so each test gets its own TestBackend, detached in
     * stop().
     */
    private val backend = TestBackend(app)

    @After
    fun stop() = backend.detach()

    @Test
    fun browseTreeListsTheServersItems() {
        // Only create() is run. The test calls onLoadChildren itself rather than binding a
        // browser.
        val service = Robolectric.buildService(CarService::class.java).create().get()
        // The tree is checked against the feed's contents, so the wait must come first or the
        // lists could still be empty.
        idleUntil { (AudioServices.repository.value as AudioRepository).feed.value.home.isNotEmpty() }

        fun children(id: String): List<Pair<String, Boolean>> {
            var items: List<MediaBrowserCompat.MediaItem>? = null
            // The items are taken from the Result callback. items!! fails unless the service sends
            // its result before onLoadChildren returns.
            service.onLoadChildren(id, BrowserService.Result({ items = it }, {}))
            return items!!.map { it.mediaId!! to it.isPlayable }
        }
        // Example of the expected tree: root gives three browsable folders. Home holds two
        // playlists, news holds one, and "playlist" holds all three. A playlist's children are
        // playable episodes.
        assertEquals(listOf("home" to false, "news" to false, "playlist" to false), children("root"))
        assertEquals(listOf("pl-matin" to false, "pl-culture" to false), children("home"))
        assertEquals(listOf("pl-sport" to false), children("news"))
        assertEquals(listOf("pl-matin", "pl-sport", "pl-culture"), children("playlist").map { it.first })
        assertEquals(listOf("ep-201" to true, "ep-202" to true), children("pl-sport"))
    }

    @Test
    fun aPlayFromTheTreeShowsInTheCarsSession() {
        val started = Robolectric.buildService(CarService::class.java).create()
        val service = started.get()
        idleUntil { (AudioServices.repository.value as AudioRepository).feed.value.home.isNotEmpty() }
        // Robolectric's session service drops the car's commands and the session's metadata: the test
        // hands the commands to the session's callback and reads the metadata from the session itself.
        val session = ReflectionHelpers.getField<Any>(ReflectionHelpers.getField(service, "mediaSession"), "mImpl")
        // Calling this callback directly takes the place of commands from the car.
        val tree = ReflectionHelpers.getField<MediaSessionCompat.Callback>(session, "mCallback")
        // The controller on the service's token reads playback state as the car would.
        val car = MediaControllerCompat(app, service.sessionToken!!)
        val state = { car.playbackState?.state }
        // Under load the stand-in's short clip may play to its end between two looks: what the car's
        // session holds after each of the player's events (the service's listener runs first) is kept.
        val seen = mutableListOf<Pair<Int?, String?>>()
        // Records a (state, title) pair after each batch of player events. The assertion then asks
        // whether the pair was ever seen, not what the session holds now.
        val look = object : Player.Listener {
            override fun onEvents(player: Player, events: Player.Events) {
                seen += state() to ReflectionHelpers.getField<MediaMetadataCompat?>(session, "mMetadata")?.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
            }
        }
        SharedPlayerViewModel.instance.player.addListener(look)
        // ep-201 is one of the two episodes the first test finds under pl-sport.
        tree.onPlayFromMediaId("ep-201", null)
        val playing = PlaybackStateCompat.STATE_PLAYING to "Le derby de samedi"
        idleUntil { playing in seen }
        assertTrue(seen.toString(), playing in seen)
        // The bitwise or builds the exact action mask: the car is offered play, pause and
        // play-from-media-id, and nothing more.
        assertEquals(PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID, car.playbackState.actions)
        tree.onPause()
        // After pause the state is read live through the controller, not from seen.
        idleUntil { state() == PlaybackStateCompat.STATE_PAUSED }
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state())
        // The player is a singleton that outlives the test, so the listener must go before the
        // next test.
        SharedPlayerViewModel.instance.player.removeListener(look)
        started.destroy()
    }

    @Test
    fun aCarThatConnectsWhileAnEpisodePlaysSeesItAtOnce() {
        val repository = AudioServices.repository.value as AudioRepository
        // runBlocking loads the feed before the lookup. first() throws if ep-201 is in none of the
        // news playlists.
        runBlocking { repository.load() }
        val episode = repository.feed.value.news.flatMap { it.audios }.first { it.id == "ep-201" }
        // The car connects as soon as the episode plays, before any other player event.
        var seen: Pair<Int?, String?>? = null
        val connect = object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // Acts only on the first change to playing. seen being set stops later calls from
                // building another service.
                if (!isPlaying || seen != null) return
                // The service is created at the moment playback starts, so its session has to take
                // state and title from the player as it is at creation.
                val started = Robolectric.buildService(CarService::class.java).create()
                val session = ReflectionHelpers.getField<Any>(ReflectionHelpers.getField(started.get(), "mediaSession"), "mImpl")
                seen = MediaControllerCompat(app, started.get().sessionToken!!).playbackState?.state to
                    ReflectionHelpers.getField<MediaMetadataCompat?>(session, "mMetadata")?.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                // Only the snapshot is needed, so the service is destroyed at once.
                started.destroy()
            }
        }
        SharedPlayerViewModel.instance.player.addListener(connect)
        // AudioEntityMapper.map turns the repository's episode into the value playAudio takes.
        SharedPlayerViewModel.instance.playAudio(AudioEntityMapper.map(episode))
        idleUntil { seen != null }
        SharedPlayerViewModel.instance.player.removeListener(connect)
        // The pause comes before the assertion so the shared player stops even if the check fails.
        SharedPlayerViewModel.instance.player.pause()
        assertEquals(PlaybackStateCompat.STATE_PLAYING to "Le derby de samedi", seen)
    }
}
