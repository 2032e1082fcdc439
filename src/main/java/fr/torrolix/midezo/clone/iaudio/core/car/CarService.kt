/*
 * Serves the repository's audio feed to a car as a browse tree, and links the car's media session
 * to the shared player. onCreate builds the session, whose callbacks drive SharedPlayerViewModel.
 * It adds a player listener that copies state into the session through show, then loads the
 * repository and notifies the root once the load finishes. onLoadChildren answers each node:
 * "root" gives three tab nodes, and every other ID goes to loadPlaylists, which returns a tab's
 * playlists or a playlist's audios. onDestroy undoes onCreate: it cancels loading, detaches the
 * listener and releases the session.
 */
package fr.torrolix.midezo.clone.iaudio.core.car

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.os.Bundle
import androidx.media3.common.Player
import audio.SharedPlayerViewModel
import com.midezo.kmm.logic.audio.PlaylistEntity
import data.AudioRepository
import di.AudioServices
import fr.torrolix.midezo.clone.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import logging.Logger
import mapping.AudioEntityMapper
import media.BrowserService

class CarService : BrowserService() {
    companion object {
        const val ROOT_FLAGS = 0
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and the Main dispatcher runs
     * the post-load notify on the main thread; onDestroy cancels the scope.
     */
    private val scope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * The cast throws ClassCastException when the service is created if the repository held is of
     * another type.
     */
    private val repository = AudioServices.repository.value as AudioRepository

    /**
     * Taken at onCreate, where the car's session starts to follow it.
     */
    private val player: SharedPlayerViewModel by lazy { SharedPlayerViewModel.instance }

    private val items = arrayListOf<MediaBrowserCompat.MediaItem>()

    override fun onGetRoot(
        clientPackageName: String,
    ): BrowserService.Root? {
        return BrowserService.Root(null)
    }

    /**
     * Set only in onCreate; show, the session callbacks and onDestroy all read it and would throw
     * if it were used earlier.
     */
    private lateinit var mediaSession: MediaSessionCompat

    private val playerListener = object : Player.Listener {
        // Each batch of player changes pushes the whole state again, so the session never holds a
        // partial update.
        override fun onEvents(player: Player, events: Player.Events) = show(player)
    }

    /** Gives the car the shared player's state, with the actions it offers, and the episode's title. */
    private fun show(player: Player) {
        // Every state that is not playing, including buffering or ended, is reported to the car as
        // paused.
        val state = if (player.isPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
        // The three advertised actions match the three callbacks set in onCreate; the playback
        // speed is fixed at 1.
        mediaSession.setPlaybackState(PlaybackStateCompat.Builder().setState(state, player.currentPosition, 1f)
            .setActions(PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID).build())
        mediaSession.setMetadata(MediaMetadataCompat.Builder().putText(MediaMetadataCompat.METADATA_KEY_TITLE, player.mediaMetadata.title).build())
    }

    override fun onCreate() {
        super.onCreate()
        // The car plays an audio of the tree on the shared player.
        mediaSession = MediaSessionCompat(this, "CarService")
        // The callback must be set before the session goes active so that the car's first command
        // reaches the player.
        mediaSession.setCallback(object : MediaSessionCompat.Callback() {
            override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
                // Searches the audios of all three tabs and plays the first whose ID matches; when
                // none matches, playback is left unchanged.
                val feed = repository.feed.value
                (feed.home + feed.news + feed.playlist).flatMap { it.audios }.firstOrNull { it.id == mediaId }
                    ?.let { player.playAudio(AudioEntityMapper.map(it)) }
            }

            override fun onPlay() = player.player.play()

            override fun onPause() = player.player.pause()
        })
        mediaSession.isActive = true
        // Publishing the session token lets browsing clients attach to this session.
        sessionToken = mediaSession.sessionToken
        // The listener is added before the first show, so no player event is missed between the
        // two.
        player.player.addListener(playerListener)
        // A car that connects while an episode plays sees it at once.
        show(player.player)
        scope.launch {
            try {
                // If the load fails, the error is only logged and the root is not notified, so the
                // car keeps whatever the feed held before.
                repository.load()
                notifyChildrenChanged(BrowserService.ROOT_ID)
            } catch (e: Exception) {
                Logger.e("Fail to load the car's audio", e)
            }
        }
    }

    /**
     * The children of node [id]: the playlists of the home, news or playlist tab, or a playlist's
     * audios to play.
     */
    fun loadPlaylists(id: String, result: BrowserService.Result<List<MediaBrowserCompat.MediaItem>>) {
        val feed = repository.feed.value
        val currentPlayer = player
        // A tab ID returns that tab's playlists as browsable nodes; for example, "news" maps each
        // playlist in feed.news through toBrowsable.
        val playlists = when (id) {
            "home" -> feed.home
            "news" -> feed.news
            "playlist" -> feed.playlist
            else -> null
        }
        if (playlists != null) {
            result.sendResult(playlists.map { it.toBrowsable() }.toMutableList())
            return
        }
        // If an ID appears in several tabs, the home copy wins, then news, then playlist; a
        // playlist whose ID is "home", "news" or "playlist" is shadowed by the tab above.
        val playlist = (feed.home + feed.news + feed.playlist).firstOrNull { it.id == id }
        // No playlist can be resolved for the requested node.
            ?: run {
                result.sendResult(mutableListOf())
                return
            }
        result.sendResult(playlist.audios.map { audio ->
            MediaBrowserCompat.MediaItem(
                MediaDescriptionCompat.Builder()
                    .setMediaId(audio.id)
                    .setTitle(audio.title)
                    .build(),
                MediaBrowserCompat.MediaItem.FLAG_PLAYABLE,
            )
        }.toMutableList())
    }

    /**
     * The node's media ID is the playlist's ID, so opening it calls onLoadChildren with that ID,
     * which resolves to the playlist's audios.
     */
    private fun PlaylistEntity.toBrowsable() = MediaBrowserCompat.MediaItem(
        MediaDescriptionCompat.Builder().setMediaId(id).setTitle(title).build(),
        MediaBrowserCompat.MediaItem.FLAG_BROWSABLE,
    )

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling first stops a pending load from notifying a service that is being torn down.
        scope.cancel()
        player.player.removeListener(playerListener)
        mediaSession.release()
    }

    override fun onLoadChildren(
        id: String,
        result: BrowserService.Result<List<MediaBrowserCompat.MediaItem>>,
    ) {
        val feed = repository.feed.value
        val playlists = feed.home + (feed.news + feed.playlist)
        val audios = playlists.flatMap { it.audios }
        // The check covers every tab, so even the root replies empty until the load fills the
        // feed; the notify after loading makes the car ask again.
        if (audios.isEmpty()) {
            // With no audio, the reply is an empty list.
            result.sendResult(mutableListOf())
            return
        }
        // Only "root" is answered here, and every other ID, known tab or not, goes to
        // loadPlaylists.
        when (id) {
            "home" -> loadPlaylists(id, result)

            "news" -> loadPlaylists(id, result)

            "root" -> {
                // These media IDs must match the tab keys in loadPlaylists, or opening a tab would
                // fall through to the playlist search.
                val home = MediaBrowserCompat.MediaItem(
                    MediaDescriptionCompat.Builder()
                        .setMediaId("home")
                        .setTitle(getString(R.string.audio_car_home))
                        .build(),
                    MediaBrowserCompat.MediaItem.FLAG_BROWSABLE,
                )
                val news = MediaBrowserCompat.MediaItem(
                    MediaDescriptionCompat.Builder()
                        .setMediaId("news")
                        .setTitle(getString(R.string.audio_car_news))
                        .build(),
                    MediaBrowserCompat.MediaItem.FLAG_BROWSABLE,
                )
                val playlist = MediaBrowserCompat.MediaItem(
                    MediaDescriptionCompat.Builder()
                        .setMediaId("playlist")
                        .setTitle(getString(R.string.audio_car_playlist))
                        .build(),
                    MediaBrowserCompat.MediaItem.FLAG_BROWSABLE,
                )
                result.sendResult(arrayOf(home, news, playlist).toMutableList())
            }

            "playlist" -> loadPlaylists(id, result)

            else -> loadPlaylists(id, result)
        }
    }
}
