/*
 * Holds the city search screen's state and turns it into the list of rows the screen shows. A
 * coroutine started at construction combines three inputs: the loaded suggestions in queryState,
 * the favorite city in topicState and the screen mode in uiState. Each combination is written to
 * suggestionsState, which is exposed read-only as suggestionsFlow. Every row that carries a city
 * also carries a flag telling whether its id equals the favorite city's id.
 */
package app.city

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import di.ServiceLocator
import app.domain.CityUseCase
import app.ui.topic.ActionEvent
import com.midezo.kmm.logic.city.CityManager
import com.midezo.kmm.logic.city.CitySuggestionsEntity
import com.midezo.kmm.logic.topic.TopicEntity
import fr.torrolix.midezo.clone.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class SearchCityViewModel(context: Context) : ViewModel() {
    /**
     * Wraps the service-located CityManager; CityLoadTask reads its manager to build the
     * suggestions cache.
     */
    val cityManager: CityUseCase
    /**
     * Stays null until CityLoadTask's callback stores the first loaded suggestions.
     */
    val queryState: MutableStateFlow<CitySuggestionsEntity?>
    val topicState: MutableStateFlow<TopicEntity?>
    val selectedTopicFlow: StateFlow<TopicEntity?>
    val suggestionsState: MutableStateFlow<List<ActionEvent>>
    val suggestionsFlow: StateFlow<List<ActionEvent>>
    val uiState: MutableStateFlow<UiState>
    var repository: Job? = null

    /**
     * Selects which branch of the combine below builds the row list.
     */
    sealed class UiState {
        object IdleState : UiState() {
            override fun hashCode(): Int = -663333549

            override fun toString(): String = "Idle"
        }

        object LoadingState : UiState() {
            override fun hashCode(): Int = -1552849059

            override fun toString(): String = "Loading"
        }

        data class ErrorState(val error: Throwable) : UiState() {
            override fun toString(): String = "Error(error=$error)"
        }

        data class SuccessState(val results: List<TopicEntity>) : UiState() {
            override fun toString(): String = "Success(results=$results)"
        }
    }

    init {
        val cityManager = ServiceLocator.cityManagerLazy.value as CityManager
        this.cityManager = CityUseCase(cityManager)
        this.queryState = MutableStateFlow(null)
        // Starts from the CityManager's favorite city, so the first built rows already flag it.
        this.topicState = MutableStateFlow(cityManager.getFavoriteCity())
        this.selectedTopicFlow = this.topicState.asStateFlow()
        this.suggestionsState = MutableStateFlow(emptyList())
        this.suggestionsFlow = this.suggestionsState.asStateFlow()
        this.uiState = MutableStateFlow(UiState.IdleState)
        // Collection runs in viewModelScope and stops when the ViewModel is cleared. Because all
        // three inputs are StateFlows, combine emits at once, and with queryState still null and
        // the mode Idle, the first list is empty.
        viewModelScope.launch {
            val flow1 = queryState.asStateFlow()
            val flow2 = topicState.asStateFlow()
            val flow3 = uiState.asStateFlow()
            combine(flow1, flow2, flow3) { suggestions, favoriteCity, state ->
                val list = ArrayList<ActionEvent>()
                // Idle mode shows the browse layout: featured main cities first, then a
                // recent-history section only when history is non-empty, then the suggested groups
                // under their own header.
                if (state == UiState.IdleState) {
                    if (suggestions == null) {
                        return@combine emptyList<ActionEvent>()
                    }
                    val those = suggestions.mainCities
                    val transformed = ArrayList<Pair<TopicEntity, Boolean>>(those.size)
                    for (t in those) {
                        val isMatch = t.id == favoriteCity?.id
                        transformed.add(Pair(t, isMatch))
                    }
                    list.add(ActionEvent.FeaturedTopics(transformed))
                    val recent = suggestions.citySearchHistory
                    if (recent.isNotEmpty()) {
                        val recentTitle = context.getString(R.string.onboarding_ac_feed_recentTitle)
                        list.add(ActionEvent.Header(recentTitle))
                        val transformedRecent = ArrayList<ActionEvent>(recent.size)
                        for (t in recent) {
                            val isMatch = t.id == favoriteCity?.id
                            val pair = Pair(t, isMatch)
                            transformedRecent.add(ActionEvent.TopicItem(pair))
                        }
                        list.addAll(transformedRecent)
                    }
                    val suggestedTitle = context.getString(R.string.onboarding_ac_feed_suggestedTitle)
                    list.add(ActionEvent.Header(suggestedTitle))
                    // Reads the list this coroutine last emitted. suggestionsState is not an input
                    // of combine, so changes to it alone do not rebuild the list.
                    val currentState = suggestionsState.value
                    val existingTopics = ArrayList<ActionEvent.Suggestion>()
                    for (item in currentState) {
                        if (item is ActionEvent.Suggestion) {
                            existingTopics.add(item)
                        }
                    }
                    val suggestedTopics = suggestions.suggestions
                    val transformedSuggested = ArrayList<ActionEvent>(suggestedTopics.size)
                    for (topic in suggestedTopics) {
                        // Groups are matched to earlier ones by comparing the old Suggestion id
                        // with the new group's title.
                        val match = existingTopics.firstOrNull { it.id == topic.title }
                        val topicId = topic.title
                        val cities = topic.topics
                        val citiesTransformed = ArrayList<Pair<TopicEntity, Boolean>>(cities.size)
                        for (city in cities) {
                            citiesTransformed.add(Pair(city, city.id == favoriteCity?.id))
                        }
                        // Keeps a suggestion collapsed if it was already shown collapsed
                        val isLocked = match != null && !match.expanded
                        // For example, a group titled A whose earlier Suggestion had expanded
                        // false is passed false here, while a group with no earlier match is
                        // passed true.
                        transformedSuggested.add(ActionEvent.Suggestion(citiesTransformed, topicId, !isLocked))
                    }
                    list.addAll(transformedSuggested)
                } else if (state is UiState.LoadingState) {
                    list.add(ActionEvent.Loading)
                } else if (state is UiState.ErrorState) {
                    list.add(ActionEvent.Error)
                } else if (state is UiState.SuccessState) {
                    // Search results are shown flat, one TopicItem per result, in the order given.
                    val results = state.results
                    val transformedResults = ArrayList<ActionEvent>(results.size)
                    for (result in results) {
                        val isMatch = result.id == favoriteCity?.id
                        val pair = Pair(result, isMatch)
                        transformedResults.add(ActionEvent.TopicItem(pair))
                    }
                    list.addAll(transformedResults)
                }
                // Every branch except the early empty return yields this list, which the collector
                // stores in suggestionsState.
                list
            }.collect { resultList ->
                suggestionsState.value = resultList
            }
        }
    }
}
