/*
 * Opens the given topic from UniverseFragment's context, the same call SeeMoreFunction makes.
 */
package fr.torrolix.midezo.clone.ui.universe

import deeplink.openTopic
import com.midezo.kmm.logic.topic.TopicEntity

internal class ArticleTopicClickFunction(private val fragment: UniverseFragment) : (TopicEntity) -> Unit {
    override fun invoke(topic: TopicEntity) {
        fragment.requireContext().openTopic(topic = topic)
    }
}
