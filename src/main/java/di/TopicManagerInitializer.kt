package di

import articles.ArticleDataSource
import com.midezo.kmm.logic.city.CityManager
import com.midezo.kmm.logic.topic.TopicManager
import kit.Kit
import session.SessionManager
import topics.TopicDataSource

/**
 * The initializer of ServiceLocator.topicRepositoryLazy (kind 2).
 * The topics: from the content service, and the logged-in user's choices from the user service.
 */
class TopicManagerInitializer(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        2 -> Kit.get().let { kit ->
            TopicManager(
                kit.cacheStore,
                ServiceLocator.sessionLazy.value as SessionManager,
                ServiceLocator.cityManagerLazy.value as CityManager,
                TopicDataSource(kit.getRestClient(Kit.REST_CONTENT)),
                ArticleDataSource(kit.getRestClient(Kit.REST_USER)),
            )
        }
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
