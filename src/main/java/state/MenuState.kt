package state

import com.midezo.kmm.logic.audio.AudioPageBlockEntity

/** The audio page's state: [isPlaying] while its blocks load, and the [blocks] last loaded. */
data class MenuState(
    val isPlaying: Boolean = false,
    val blocks: List<AudioPageBlockEntity> = emptyList(),
) {
    companion object {
        val Initial = MenuState()
    }
}
