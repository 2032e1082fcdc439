/*
 * Records a story as read by appending its id to the stored read list. It then emits the story's
 * read-marked copy, wrapped in a DataResult, to the given collector.
 */
package stories

import kotlinx.serialization.builtins.serializer
import app.persistence.getList
import app.persistence.putList
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.story.StoryEntity
import com.midezo.kmm.logic.story.StoryManager
import kotlinx.coroutines.flow.FlowCollector as e_2

suspend fun StoryManager.`markStoryAsRead`(self: e_2<ResultWrapper.DataResult<StoryEntity>>, story: StoryEntity.Article)
{
  // plus appends without checking for an existing entry, so marking the same story twice stores
  // its id twice.
  val items = storage
    .getList("LPK_DATA_StoryManager.KEY_READ_STORIES", String.serializer())
    .plus(story.id)

  storage.putList("LPK_DATA_StoryManager.KEY_READ_STORIES", items, String.serializer())


  // Storage is written before the emit, so the id stays saved even if the collector throws.
  val element = story.markedAsRead()

  val wrapped = ResultWrapper.DataResult.create(element)

  self.emit(value = wrapped)
}
