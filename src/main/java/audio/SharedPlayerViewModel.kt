package audio

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import app.common.DeepLinkRouter
import com.google.common.util.concurrent.ListenableFuture
import errors.ErrorEmitter
import fr.torrolix.midezo.clone.iaudio.core.entities.IAudioEntity
import fr.torrolix.midezo.clone.iaudio.logic.player.IAudioPlaybackService
import holder.ApplicationHolder
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest

/**
 * The one audio player of the app, shared by the player screens, the inline player views, the
 * playback service and the car service. Its queue is the media3 player's playlist.
 */
class SharedPlayerViewModel(private val context: Context) : ViewModel(), ErrorEmitter {

    val player: ExoPlayer = ExoPlayer.Builder(context).build()

    private val _queue = MutableStateFlow<List<IAudioEntity>>(emptyList())
    /** The audios of the player's playlist, in order. */
    val queue: StateFlow<List<IAudioEntity>> = _queue.asStateFlow()

    private val _isPlaying = MutableStateFlow(false)
    val isPlaying: StateFlow<Boolean> = _isPlaying.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _currentAudio = MutableStateFlow<IAudioEntity?>(null)
    val currentAudio: StateFlow<IAudioEntity?> = _currentAudio.asStateFlow()

    private val _mediaItem = MutableStateFlow<MediaItem?>(null)
    /** The media item the player is on. */
    val mediaItemCallback: StateFlow<MediaItem?> = _mediaItem.asStateFlow()

    /** Playback errors; the last one is kept for a collector that comes later. */
    override val errors = MutableSharedFlow<Throwable>(replay = 1, extraBufferCapacity = 4)

    /** When the sleep timer ends ([SystemClock.elapsedRealtime]), or null when it is off. */
    private val sleepTimerEnd = MutableStateFlow<Long?>(null)

    /**
     * The controller joined to the playback service at the first play: the service then holds the
     * session over this player, posts its notification and keeps playing while the app's task lives.
     */
    private var service: ListenableFuture<MediaController>? = null

    init {
        player.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                _isPlaying.value = isPlaying
                if (isPlaying && service == null) service = MediaController.Builder(context, SessionToken(context, ComponentName(context, IAudioPlaybackService::class.java))).buildAsync()
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                _isLoading.value = playbackState == Player.STATE_BUFFERING
            }

            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                _mediaItem.value = mediaItem
                _currentAudio.value = _queue.value.firstOrNull { it.id == mediaItem?.mediaId }
            }

            override fun onPlayerError(error: PlaybackException) {
                _isLoading.value = false
                errors.tryEmit(error)
            }
        })
    }

    /**
     * Plays [audio] now: from its place in the queue, or put after the current audio. The current
     * audio goes on where it is, unless it has ended.
     */
    fun playAudio(audio: IAudioEntity) {
        var index = _queue.value.indexOfFirst { it.id == audio.id }
        if (index < 0) {
            index = if (_queue.value.isEmpty()) 0 else player.currentMediaItemIndex + 1
            insert(index, audio)
        }
        if (index != player.currentMediaItemIndex || player.playbackState == Player.STATE_ENDED) player.seekTo(index, 0L)
        player.prepare()
        player.play()
    }

    /** Pauses or resumes [audio] when it is the current one, else plays it. */
    fun togglePlayback(audio: IAudioEntity) {
        if (_currentAudio.value?.id == audio.id && player.playbackState != Player.STATE_ENDED) playPause() else playAudio(audio)
    }

    fun playPause() {
        if (player.isPlaying) {
            player.pause()
        } else {
            if (player.playbackState == Player.STATE_IDLE) player.prepare()
            player.play()
        }
    }

    /** Plays the queued audio with [audioId]. */
    suspend fun playAudioJob(audioId: String) = PlayAudioJob(this, audioId).invoke()

    /** Puts [audio] right after the current audio. */
    fun addNext(audio: IAudioEntity) {
        removeFromQueue(audio)
        insert(if (_queue.value.isEmpty()) 0 else player.currentMediaItemIndex + 1, audio)
    }

    /** Puts [audio] at the end of the queue. */
    fun addLast(audio: IAudioEntity) {
        removeFromQueue(audio)
        insert(_queue.value.size, audio)
    }

    fun removeFromQueue(position: Int) {
        if (position !in _queue.value.indices) return
        _queue.value = _queue.value.toMutableList().apply { removeAt(position) }
        player.removeMediaItem(position)
    }

    fun removeFromQueue(audio: IAudioEntity) = removeFromQueue(_queue.value.indexOfFirst { it.id == audio.id })

    fun moveInQueue(from: Int, to: Int) {
        val list = _queue.value.toMutableList()
        if (from !in list.indices || to !in list.indices) return
        list.add(to, list.removeAt(from))
        _queue.value = list
        player.moveMediaItem(from, to)
    }

    fun moveInQueue(audio: IAudioEntity, position: Int) = moveInQueue(_queue.value.indexOfFirst { it.id == audio.id }, position)

    private fun insert(index: Int, audio: IAudioEntity) {
        _queue.value = _queue.value.toMutableList().apply { add(index, audio) }
        player.addMediaItem(index, mediaItem(audio))
    }

    /** Shares the current audio's link (its topic link, else its article). */
    fun shareCurrentAudio(activity: Activity) {
        val audio = _currentAudio.value ?: return
        val text = listOfNotNull(audio.title, audio.link?.url ?: audio.articleUrl).joinToString("\n")
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(send, audio.title))
    }

    /** Opens the current audio's article. */
    fun openArticle(activity: Activity) {
        val url = _currentAudio.value?.articleUrl ?: return
        DeepLinkRouter.openUri(activity, Uri.parse(url), false)
    }

    /** Starts the sleep timer for [seconds], or stops it with null. */
    fun setSleepTimer(seconds: Long?) {
        sleepTimerEnd.value = seconds?.let { SystemClock.elapsedRealtime() + it * 1000 }
    }

    /**
     * Follows the sleep timer: [onTimerChanged] gets the seconds left each second, and
     * [onTimerFinished] runs once when it ends. Never returns.
     */
    suspend fun timer(onTimerChanged: (Long) -> Unit, onTimerFinished: () -> Unit) {
        sleepTimerEnd.collectLatest { end ->
            if (end == null) return@collectLatest
            while (true) {
                val left = (end - SystemClock.elapsedRealtime() + 999) / 1000
                if (left <= 0) {
                    sleepTimerEnd.value = null
                    onTimerFinished()
                    break
                }
                onTimerChanged(left)
                delay(1000)
            }
        }
    }

    override fun onCleared() {
        player.release()
    }

    companion object {
        private var shared: SharedPlayerViewModel? = null

        /** The shared player, made on the main thread at first use; a new application gets a new one. */
        @JvmStatic
        val instance: SharedPlayerViewModel
            get() = shared?.takeIf { it.context === ApplicationHolder.application } ?: SharedPlayerViewModel(ApplicationHolder.application).also {
                shared?.player?.release()
                shared = it
            }

        fun mediaItem(audio: IAudioEntity): MediaItem = MediaItem.Builder()
            .setMediaId(audio.id)
            .setUri(audio.audioUrl)
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle(audio.playLabel)
                    .setArtist(audio.authors)
                    .setArtworkUri(audio.imageUrl?.let(Uri::parse))
                    .build(),
            )
            .build()
    }
}
