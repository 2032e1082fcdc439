/*
 * Returns a value chosen by an integer id. Id 0 builds an n_2 from the StoryEntity name and class,
 * paired with the Article and Web subclasses and their serializers, and any other id returns
 * PLYEventManager.g().
 */
package stories

import Ed.n_2
import com.midezo.kmm.logic.story.StoryEntity
import io.fenteno.managers.PLYEventManager

internal class StoryFactory(private val id: Int) : Function0<Any>
{
  override fun invoke(): Any {
    return when (id) {
      0 -> {
        val baseClass = StoryEntity::class
        // The subclass and serializer arrays pair up by position, so Article and Web must keep the
        // same order in both arrays.
        val subclasses = arrayOf(
          StoryEntity.Article::class,
          StoryEntity.Web::class,
        )
        val subSerializers = arrayOf(
          StoryEntity.Article.serializer(),
          StoryEntity.Web.serializer()
        )
        val annotations = arrayOf<Annotation>()
        n_2(
          "com.midezo.kmm.logic.story.StoryEntity",
          baseClass,
          subclasses,
          subSerializers
        ).also {
          it.b = annotations.asList()
        }
      }

      else -> PLYEventManager.g()
    }
  }
}
