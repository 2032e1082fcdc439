package stories

import app.errors.MissingDataException
import app.http.ExceptionHandlerWrapper
import app.logging.LoggerProvider
import app.network.NotFoundExceptionHandler
import app.network.NotFoundResponseValidator
import com.midezo.kmm.data.story.StoryDTO
import io.ktor.client.plugins.f_2

internal class StoryMapper(private val id: Int) : Function1<Any?, Any>
{
  override fun invoke(p1: Any?): Any {
    return when (id) {
      0 -> {
        (p1 as List<*>?)
          ?.mapNotNull { item ->
            val dto = item as StoryDTO?
            try {
              dto?.toEntity()
            } catch (exception: Throwable) {
              LoggerProvider.logger.exception("Fail to parse story (skipped): $dto", exception)
              null
            }
          }
          ?.takeIf { !it.isEmpty() }
          ?: throw MissingDataException("stories")
      }

      1 -> {
        val config = p1 as f_2.b_2
        config.a.add(NotFoundResponseValidator(2, null))
        config.b.add(ExceptionHandlerWrapper(NotFoundExceptionHandler(3, null)))
        Unit
      }

      // id 2 always yields true; id 3 and unknown ids yield Unit.
      2 -> true

      3 -> Unit

      else -> Unit
    }
  }
}
