/*
 * Drives the singleton shared player through its queue methods, its sleep timer and its error
 * flow. The queue checks compare the view model's queue with the player's media items. The timer
 * check reads the player screen's timer text while the main looper's clock is moved forward.
 */
package audio

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import backend.TestBackend
import backend.idleUntil
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.iaudio.ui.IAudioPlayActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The shared player's rules: queue edits, the sleep timer and the error path. */
@RunWith(RobolectricTestRunner::class)
class SharedPlayerRulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)
    private val player = SharedPlayerViewModel.instance

    @After
    fun stop() = backend.detach()

    /**
     * ids() is the view model's queue. playerIds() is the player's own playlist. The first test
     * needs both to agree.
     */
    private fun ids() = player.queue.value.map { it.id }
    private fun playerIds() = (0 until player.player.mediaItemCount).map { player.player.getMediaItemAt(it).mediaId }

    @Test
    fun queueEditsKeepTheQueueAndThePlayersPlaylistTogether() {
        player.addLast(audio("a", backend.base))
        player.addLast(audio("b", backend.base))
        // Example: with a and b queued, playing c places it right after a, giving a, c, b.
        player.playAudio(audio("c", backend.base))
        assertEquals(listOf("a", "c", "b"), ids())
        // b already follows c, so addNext(b) changes nothing, and d goes on the end.
        player.addNext(audio("b", backend.base))
        player.addLast(audio("d", backend.base))
        assertEquals(listOf("a", "c", "b", "d"), ids())
        player.addLast(audio("a", backend.base))
        // Adding a again moves it to the end rather than duplicating it: a, c, b, d becomes c, b,
        // d, a.
        assertEquals(listOf("c", "b", "d", "a"), ids())
        // a to the front gives a, c, b, d. Removing index 2 drops b. Index 9 is past the end and
        // must change nothing, leaving a, c, d.
        player.moveInQueue(audio("a", backend.base), 0)
        player.removeFromQueue(2)
        player.removeFromQueue(9)
        assertEquals(listOf("a", "c", "d"), ids())
        assertEquals(ids(), playerIds())
        // Through every edit, c stays the current item.
        assertEquals("c", player.player.currentMediaItem?.mediaId)
    }

    @Test
    fun sleepTimerCountsDownThenTogglesPlayback() {
        val activity = Robolectric.buildActivity(IAudioPlayActivity::class.java, Intent(app, IAudioPlayActivity::class.java)).setup().get()
        val text = { activity.findViewById<TextView>(R.id.timerText).text.toString() }
        val looper = shadowOf(Looper.getMainLooper())
        // 3720 s is one hour two minutes, the first text.
        player.setSleepTimer(3720)
        looper.idle()
        assertEquals("Arrêt dans 1 h 02 min", text())
        looper.idleFor(Duration.ofSeconds(60))
        // After 60 s, 3660 s remain, shown as one hour one minute.
        assertEquals("Arrêt dans 1 h 01 min", text())
        assertFalse(player.player.playWhenReady)
        // At its end the timer calls the player's play/pause (here, on a paused player, play).
        looper.idleFor(Duration.ofSeconds(3660))
        assertTrue(player.player.playWhenReady)
        player.player.pause()
        // After a manual pause, another full span passes with no toggle, so the timer does not
        // repeat.
        looper.idleFor(Duration.ofSeconds(3720))
        assertFalse(player.player.playWhenReady)
    }

    @Test
    fun playAgainOnAnAudioThatHasEndedPlaysItFromTheStart() {
        while (player.queue.value.isNotEmpty()) player.removeFromQueue(0)
        val a = audio("a", backend.base)
        player.playAudio(a)
        // Seeking to 9.9 s puts the audio near its end so it reaches STATE_ENDED quickly.
        player.player.seekTo(9_900L)
        idleUntil { player.player.playbackState == Player.STATE_ENDED && player.currentAudio.value?.id == "a" }
        assertEquals(Player.STATE_ENDED, player.player.playbackState)
        // The audio view's play button.
        player.togglePlayback(a)
        assertTrue("state ${player.player.playbackState}", player.player.playbackState != Player.STATE_ENDED)
        // A position under 9 s shows the toggle restarted the audio instead of resuming at its
        // end.
        assertTrue("position ${player.player.currentPosition}", player.player.currentPosition < 9_000L)
    }

    @Test
    fun aMissingMediaReachesTheErrorPath() {
        // A copy of the audio whose URL points at an episode path the backend answers with an
        // error status.
        player.playAudio(audio("x", backend.base).copy(audioUrl = backend.base + "/v1/audio/episodes/none/media"))
        idleUntil { player.errors.replayCache.isNotEmpty() }
        // single() requires exactly one error in the replay cache, and it must be a
        // PlaybackException.
        val error = player.errors.replayCache.single() as PlaybackException
        assertEquals(PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS, error.errorCode)
        // Both flags must be cleared after the failure.
        assertFalse(player.isLoading.value)
        assertFalse(player.isPlaying.value)
    }
}
