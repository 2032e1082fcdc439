package stories

import Id.N0_2
import app.persistence.getList
import app.persistence.putList
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.story.StoryEntity
import com.midezo.kmm.logic.story.StoryManager
import sd.e_2

suspend fun StoryManager.`markStoryAsRead`(self: e_2<ResultWrapper.DataResult<StoryEntity>>, story: StoryEntity.Article)
{
  // plus appends even if story.id is already stored, so marking the same story twice stores its id
  // twice.
  val items = storage
    .getList("LPK_DATA_StoryManager.KEY_READ_STORIES", N0_2.a)
    .plus(story.id)

  // The stored list is written before the updated story is emitted.
  storage.putList("LPK_DATA_StoryManager.KEY_READ_STORIES", items, N0_2.a)


  val element = story.markedAsRead()

  val wrapped = ResultWrapper.DataResult.create(element)

  self.emit(value = wrapped)
}
