/*
 * Maps its argument according to pointSize: 0 ignores the input and returns Unit, 1 converts a
 * nullable list of newspaper DTOs into publication entities, and any other value sets three fields
 * of the received builder to true.
 */
package app.callbacks2

import app.logging.LoggerProvider
import com.midezo.kmm.data.kiosk.NewspaperDTO
import com.midezo.kmm.logic.kiosk.NewspaperPublicationEntity

class ResultMapper(@JvmField val pointSize: Int) : (Any?) -> Any? {

  override fun invoke(p1: Any?): Any? {
    when (pointSize) {
      0 -> {
        return Unit
      }
      1 -> {
        val dtos = p1 as List<NewspaperDTO?>?
        if (dtos != null) {
          val entities = ArrayList<NewspaperPublicationEntity>()
          for (dto in dtos) {
            var entity: NewspaperPublicationEntity? = null
            // Null elements are dropped without logging, unlike failed conversions; for example,
            // [a, null, b] where b throws gives [a].
            if (dto != null) {
              // A newspaper that fails to convert is logged and left out
              try {
                entity = dto.toEntity()
              } catch (e: Throwable) {
                LoggerProvider.logger.exception("Fail to parse newspaper (skipped)", e)
              }
            }
            if (entity != null) {
              entities.add(entity)
            }
          }
          return entities
        }
        // A null list maps to an empty list, so branch 1 always returns a list.
        return emptyList<NewspaperPublicationEntity>()
      }
      else -> {
        val builder = p1 as Jd.e_2
        builder.d = true
        builder.c = true
        builder.o = true
        return Unit
      }
    }
  }

}
