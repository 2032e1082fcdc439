package mapper

import com.midezo.kmm.data.audio.AudioPageBlockDTO
import com.midezo.kmm.logic.audio.AudioPageBlockEntity
import logging.Logger

/** The audio page's blocks as entities; a block that fails to map is logged (by its position from [firstIndex]) and skipped. */
class AudioPageMapper(private val firstIndex: Int) : (List<AudioPageBlockDTO>?) -> List<AudioPageBlockEntity> {
    override fun invoke(data: List<AudioPageBlockDTO>?): List<AudioPageBlockEntity> =
        data.orEmpty().mapIndexedNotNull { i, dto ->
            try {
                dto.toEntity()
            } catch (e: Exception) {
                Logger.d("Fail to parse audio block ${firstIndex + i} (skipped): $dto", e)
                null
            }
        }
}
