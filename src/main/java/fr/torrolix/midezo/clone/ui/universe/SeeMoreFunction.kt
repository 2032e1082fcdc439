/*
 * Opens the given topic from UniverseFragment's context, exactly as ArticleTopicClickFunction
 * does.
 */
package fr.torrolix.midezo.clone.ui.universe

import deeplink.openTopic
import com.midezo.kmm.logic.topic.TopicEntity

internal class SeeMoreFunction(private val fragment: UniverseFragment) : (TopicEntity) -> Unit {
    override fun invoke(topic: TopicEntity) {
        fragment.requireContext().openTopic(topic = topic)
    }
}
