/*
 * Links the topics flow to the fragment's view model by turning the fragment's stored topic index
 * into a topic selection.
 */
package app.callbacks

import com.midezo.kmm.logic.topic.TopicEntity
import fr.torrolix.midezo.clone.ui.universe.UniverseFragment
import kotlinx.coroutines.flow.FlowCollector

/**
 * Selects the topic at the fragment's topic index whenever the topic list is emitted.
 */
class TopicsUpdateCollector(val fragment: UniverseFragment) :
    FlowCollector<List<TopicEntity>> {
    override suspend fun emit(value: List<TopicEntity>) {
        val fragment = this.fragment
        if (value.isNotEmpty()) {
            if (fragment.topicIndex() != -1) {
                val t = fragment.topicIndex()
                // Empty lists and an index of -1 are ignored, and an index past the list is
                // skipped. For example, index 3 with three topics (lastIndex 2) sets nothing.
                if (t <= value.lastIndex) {
                    val entity = value.getOrNull(fragment.topicIndex())
                    if (entity != null) {
                        fragment.viewModel.setTopic(entity)
                    }
                }
            }
        }
    }
}
