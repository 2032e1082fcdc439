/*
 * Turns a click on an article's topic into opening that topic from the favorite articles activity.
 */
package fr.torrolix.midezo.clone.ui.profile.favorite_articles

import com.midezo.kmm.logic.topic.TopicEntity
import deeplink.openTopic

internal class ArticleTopicClickedFunction(private val activity: FavoriteArticlesActivity) : (TopicEntity) -> Unit {
    override fun invoke(topic: TopicEntity) {
        activity.openTopic(topic)
    }
}
