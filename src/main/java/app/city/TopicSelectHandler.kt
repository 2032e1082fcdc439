/*
 * Makes the tapped topic the view model's current topicState value. A topic with the same id as
 * the current one is ignored, so no write happens and no new value is emitted.
 */
package app.city

import com.midezo.kmm.logic.topic.TopicEntity
import fr.torrolix.midezo.clone.ui.city.SearchCityActivity

class TopicSelectHandler(
    private val activity: SearchCityActivity
) : (TopicEntity) -> Unit {
    override fun invoke(it: TopicEntity) {
        val viewModel = this.activity.viewModel
        val topicState = viewModel.topicState
        val current = topicState.value
        if (it.id != current?.id) {
            var oldValue: TopicEntity?
            do {
                oldValue = topicState.value
            } while (!topicState.compareAndSet(oldValue, it))
        }
    }
}
