package app.universe

import com.midezo.kmm.logic.topic.TopicEntity
import com.midezo.kmm.logic.topic.TopicManager
import com.midezo.kmm.logic.universe.UniverseManager
import com.midezo.kmm.logic.user.UserRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.flow
import repositories.ResultFlow

/**
 * What a topic's own page loads besides its feed: the topic, when the page is opened by id. The
 * feed itself is read by the page's UniverseFragment.
 */
class UniversePresenter(
    private val universeManager: UniverseManager,
    val topicManager: TopicManager,
    val userRepository: UserRepository,
) {
    /** The topic [id]: one answer, or the error that ended the call. */
    fun fetchTopicPageData(id: String): ResultFlow<TopicEntity> = ResultFlow(flow {
        val answer = try {
            Result.success(universeManager.fetchTopic(id))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
        emit(answer)
    })
}
