/*
 * Opens a playlist's detail screen and clicks an episode row. It then checks that the player
 * screen starts and that the shared player's current item is that episode, with a media URI on the
 * test backend. It also checks that playback gets past half a second of a ten-second track, and
 * that the player screen's control button opens the queue screen. Before each test the shared
 * queue is emptied and playback stopped. The playlist given to the screen is fetched from the
 * backend's audio page.
 */
package audio

import android.content.Intent
import androidx.media3.common.Player
import androidx.recyclerview.widget.RecyclerView
import backend.TestBackend
import backend.idleUntil
import com.midezo.kmm.data.audio.AudioDataSource
import com.midezo.kmm.logic.audio.AudioPageBlockEntity
import com.midezo.kmm.logic.audio.PlaylistEntity
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.iaudio.ui.IAudioPlayActivity
import fr.torrolix.midezo.clone.ui.audio.AudioPlaylistDetailActivity
import kit.Kit
import kotlinx.coroutines.runBlocking
import mapper.AudioPageMapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A playlist's episode, clicked, plays on the shared media3 player from the server's media URL. */
@RunWith(RobolectricTestRunner::class)
class PlayTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)

    @After
    fun stop() = backend.detach()

    /** The player is shared: an earlier test's queue may still be playing. */
    @Before
    fun emptyThePlayer() = SharedPlayerViewModel.instance.run {
        // Always removing index 0 avoids skipping items as later ones shift down.
        while (queue.value.isNotEmpty()) removeFromQueue(0)
        player.stop()
    }

    @Test
    fun clickingAnEpisodePlaysItAndOpensThePlayer() {
        // Under load the stand-in's short WAV may play to its end between two looks: record that it played.
        var played = false
        SharedPlayerViewModel.instance.player.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) { played = played || isPlaying }
        })
        val detail = Robolectric.buildActivity(AudioPlaylistDetailActivity::class.java, playlistIntent("pl-matin")).setup().get()
        // The list is measured and laid out by hand, tall enough that its rows are bound as views
        // before findText searches them.
        val list = detail.findViewById<RecyclerView>(R.id.recycler).also { it.measure(0, 0); it.layout(0, 0, 1080, 20000) }
        // The click goes to the parent of the title's view, the row that holds the click handler.
        findText(list, "La météo de la semaine")!!.let { (it.parent as android.view.View).performClick() }

        val player = SharedPlayerViewModel.instance.player
        assertEquals(IAudioPlayActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
        assertEquals("ep-102", player.currentMediaItem!!.mediaId)
        // startsWith allows anything after the media path in the URI.
        assertTrue(player.currentMediaItem!!.localConfiguration!!.uri.toString().startsWith(backend.base + "/v1/audio/episodes/ep-102/media"))
        // A position past 500 ms shows real playback, not just a loaded item.
        idleUntil { played && player.currentPosition > 500 }
        // The ten seconds of the stand-in's WAV, read by the extractor.
        assertEquals(10_000L, player.duration)
        assertTrue("position ${player.currentPosition}", played && player.currentPosition > 500)
        // The player's queue button opens the queue.
        val screen = Robolectric.buildActivity(IAudioPlayActivity::class.java).setup().get()
        // The player screen is a new activity, but it reads the same singleton player.
        screen.binding.controlButton.performClick()
        assertEquals("fr.torrolix.midezo.clone.iaudio.ui.IAudioQueueActivity", shadowOf(screen).nextStartedActivity.component!!.className)
    }

    private fun playlistIntent(id: String): Intent {
        // Fetches the audio page with the content REST client, maps it with AudioPageMapper(0) and
        // keeps the mapped data.
        val page = runBlocking { AudioDataSource(Kit.get().getRestClient(Kit.REST_CONTENT)).getAudioPage() }.toDataResult(AudioPageMapper(0)).data
        // first throws if no Playlists block on the page has a playlist with this id.
        val playlist: PlaylistEntity = page.filterIsInstance<AudioPageBlockEntity.Playlists>().flatMap { it.items }.first { it.id == id }
        return AudioPlaylistDetailActivity.createIntent(app, playlist)
    }
}
