package audio

import android.content.Intent
import com.midezo.kmm.logic.audio.PlaylistEntity
import kotlinx.serialization.json.Json

/** Carries a playlist in an intent, as JSON under PlaylistDetailActivity.EXTRA_PLAYLIST. */
object PlaylistIntentReader {
    private const val EXTRA_PLAYLIST = "PlaylistDetailActivity.EXTRA_PLAYLIST"
    private val json = Json { ignoreUnknownKeys = true }

    fun putPlaylist(intent: Intent, playlist: PlaylistEntity): Intent =
        intent.putExtra(EXTRA_PLAYLIST, json.encodeToString(PlaylistEntity.serializer(), playlist))

    /** The playlist of the intent, or null when it has none. */
    fun readPlaylist(intent: Intent): PlaylistEntity? =
        intent.getStringExtra(EXTRA_PLAYLIST)?.let { json.decodeFromString(PlaylistEntity.serializer(), it) }
}
