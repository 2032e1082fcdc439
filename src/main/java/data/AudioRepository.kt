package data

import com.midezo.kmm.logic.audio.AudioManager
import com.midezo.kmm.logic.audio.PlaylistEntity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The audio that Android Auto browses: its home and news tabs, and the audio page's playlists. */
class AudioRepository(private val manager: () -> AudioManager) {

    class Feed(
        val home: List<PlaylistEntity> = emptyList(),
        val news: List<PlaylistEntity> = emptyList(),
        val playlist: List<PlaylistEntity> = emptyList(),
    )

    private val _feed = MutableStateFlow(Feed())
    val feed: StateFlow<Feed> = _feed

    /**
     * Loads the car tabs and the audio page's playlists from the content service.
     *
     * @throws api.ApiException when the service fails.
     */
    suspend fun load() {
        val source = manager().audioDataSource
        val tabs = source.getCarTabs().data?.toEntity()
        val page = source.getAudioPage().toDataResult(mapper.AudioPageMapper(0)).data
        _feed.value = Feed(
            home = tabs?.home.orEmpty(),
            news = tabs?.news.orEmpty(),
            playlist = page.filterIsInstance<com.midezo.kmm.logic.audio.AudioPageBlockEntity.Playlists>().flatMap { it.items },
        )
    }
}
