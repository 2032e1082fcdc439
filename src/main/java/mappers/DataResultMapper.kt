package mappers

import app.logging.LoggerProvider
import mapper.DtoMapper

/**
 * Maps the DTO list of a result to its entities. Missing data gives an empty list; an item that
 * fails to map is logged and left out, so the others still show.
 */
class DataResultMapper<T> : (List<DtoMapper<T>>?) -> List<T> {
    override fun invoke(data: List<DtoMapper<T>>?): List<T> =
        data.orEmpty().mapNotNull { dto ->
            try {
                dto.toEntity()
            } catch (e: Exception) {
                LoggerProvider.logger.error("Fail to map $dto (skipped)", e)
                null
            }
        }
}
