package app.ui.topic

import com.midezo.kmm.logic.topic.TopicEntity

/** The city search list's rows, as SearchCityViewModel builds them; each pair is a town and whether it is the favourite. */
sealed class ActionEvent {
    data class FeaturedTopics(val cities: List<Pair<TopicEntity, Boolean>>) : ActionEvent()
    data class Header(val title: String) : ActionEvent()
    data class TopicItem(val pair: Pair<TopicEntity, Boolean>) : ActionEvent()
    data class Suggestion(val cities: List<Pair<TopicEntity, Boolean>>, val id: String, val expanded: Boolean) : ActionEvent()
    object Loading : ActionEvent()
    object Error : ActionEvent()
}
