/*
 * Fetches stories and maps the raw list to entities with StoryMapper mode 0. It then prunes the
 * stored read-story ids so that only ids still present in the result remain, and returns the
 * mapped result.
 */
package stories

import kotlinx.serialization.builtins.serializer
import app.persistence.getList
import app.persistence.putList
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.story.StoryEntity
import com.midezo.kmm.logic.story.StoryManager

suspend fun StoryManager.`getStories`(): ResultWrapper.DataResult<List<StoryEntity>>
{
  // Because of erasure, the cast checks only the DataResult type at run time, so an unexpected
  // element type fails later, when an element is used.
  @Suppress("UNCHECKED_CAST")
  val result = dataSource
    .fetch()
    .map(StoryMapper(0)) as ResultWrapper.DataResult<List<StoryEntity>>
  // Keep only the read markers of stories that are still returned.
  val read = storage.getList("LPK_DATA_StoryManager.KEY_READ_STORIES", String.serializer())
  // Stored ids keep their original order, and the filtered list is written back even when nothing
  // was removed.
  read.filter { storyId -> storyId in result.data.map { it.storyId() } }.also {
    storage.putList("LPK_DATA_StoryManager.KEY_READ_STORIES", it, String.serializer())
  }
  return result
}
