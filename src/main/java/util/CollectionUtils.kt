package util

import com.midezo.kmm.logic.topic.TopicEntity

/** List helpers of the feed's click dispatchers. */
object CollectionUtils {
    /** The first topic, or null when there is none. */
    @JvmStatic
    fun firstTopic(topics: List<TopicEntity>?): TopicEntity? = topics?.firstOrNull()
}
