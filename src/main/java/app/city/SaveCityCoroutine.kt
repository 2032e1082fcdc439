package app.city

import com.midezo.kmm.logic.topic.TopicEntity
import kotlinx.coroutines.CoroutineScope
import storage.get
import storage.set

/**
 * Coroutine that
 *
 * * Save the city in the favorites and update the list of search history
 * */
internal class SaveCityCoroutine(private val viewModel: SearchCityViewModel) {

    /**
     * Does nothing when no city is selected (topicState value is null). The favourite is
     * overwritten first, then the history is read and rewritten. distinctBy on id keeps the
     * earliest entry, so a city already listed keeps its old position.
     */
    suspend fun invoke(scope: CoroutineScope) {

        // store the selected city in favorite
        viewModel.topicState.value?.let { city ->

            viewModel.cityManager.manager.run {

                // store the selected city as the single city kept in favorite
                preferenceStorage.set(
                    key = "CityManager.KEY_CITY_FAVORITE",
                    value = city,
                    serializer = TopicEntity.serializer()
                )

                // update the list of search history
                preferenceStorage.get(
                    key = "CityManager.KEY_CITY_SEARCH_HISTORY",
                    deserializer = TopicEntity.serializer()
                )
                    .plus(city) // append the selected city at the end of the list
                    .distinctBy { it.id } // remove duplicates if any
                    .takeLast(4) // keep at most 4 cities
                    .let { preferenceStorage.set(
                        key = "CityManager.KEY_CITY_SEARCH_HISTORY",
                        value = it,
                        serializer = TopicEntity.serializer()
                    ) }
            }
        }
    }
}
