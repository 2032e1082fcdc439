package util

import com.midezo.kmm.logic.topic.TopicEntity

/** List helpers of the click dispatchers. */
object CollectionUtils {
    /** The first element, or null when there is none. */
    @JvmStatic
    fun <T> firstOrNull(list: List<T>?): T? = list?.firstOrNull()

    /** The first topic, or null when there is none. */
    @JvmStatic
    fun firstTopic(topics: List<TopicEntity>?): TopicEntity? = topics?.firstOrNull()
}
