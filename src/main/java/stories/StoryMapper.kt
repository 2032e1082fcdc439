/*
 * Acts as a one-argument function whose behaviour depends on an integer id. Id 0 maps a list of
 * story DTOs to entities, and id 1 adds not-found handling to an HTTP call validator config. Id 2
 * returns true, and every other id returns Unit.
 */
package stories

import app.html.MissingResultException as MissingDataException
import app.logging.LoggerProvider
import app.network.NotFoundExceptionHandler
import app.network.NotFoundResponseValidator
import com.midezo.kmm.data.story.StoryDTO
import io.ktor.client.plugins.HttpCallValidatorConfig

internal class StoryMapper(private val id: Int) : Function1<Any?, Any>
{
  override fun invoke(p1: Any?): Any {
    return when (id) {
      // Null items and items whose conversion fails are dropped. A null input, or a list with
      // nothing left, throws MissingDataException. For example, three DTOs with one failing give
      // two entities, while a list where every conversion fails throws.
      0 -> {
        (p1 as List<*>?)
          ?.mapNotNull { item ->
            val dto = item as StoryDTO?
            try {
              dto?.toEntity()
            } catch (exception: Throwable) {
              // Every Throwable is caught here, so any error in one DTO drops only that item.
              LoggerProvider.logger.exception("Fail to parse story (skipped): $dto", exception)
              null
            }
          }
          ?.takeIf { !it.isEmpty() }
          ?: throw MissingDataException("stories")
      }

      1 -> {
        // Any argument other than an HttpCallValidatorConfig fails this cast. This mode only
        // changes the passed config, so it returns Unit.
        val config = p1 as HttpCallValidatorConfig
        config.validateResponse(NotFoundResponseValidator())
        config.handleResponseExceptionWithRequest(NotFoundExceptionHandler())
        Unit
      }

      2 -> true

      3 -> Unit

      else -> Unit
    }
  }
}
