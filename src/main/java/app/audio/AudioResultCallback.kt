package app.audio

import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.audio.AudioPageBlockEntity
import kotlinx.coroutines.flow.update

/** Puts each loaded audio page (kind 0) into the view model's state. */
class AudioResultCallback(val victim: Any, val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        val result = p1 as ResultWrapper.DataResult<List<AudioPageBlockEntity>>
        (victim as AudioViewModel).state.update { it.copy(blocks = result.data) }
        return Unit
    }
}
