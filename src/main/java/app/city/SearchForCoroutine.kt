package app.city

import caching.StrategyType
import city.SearchCityViewModel.UiState
import com.midezo.kmm.logic.ResultWrapper
import fr.priralin.kmm.core.cache.StrategyBuilder
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

internal class SearchForCoroutine(private val viewModel: SearchCityViewModel, private val query: String) {

    suspend fun invoke() {
        // waits to make sure we won't fetch the intermediate search terms
        delay(300L)

        // Fetch the places
        viewModel.uiState.run {
            lateinit var state: UiState
            // Retries until the swap succeeds, so LoadingState is set even if another coroutine
            // changes uiState between the read and the write.
            do { state = value } while (!compareAndSet(state, UiState.LoadingState))

            val manager = viewModel.cityManager.manager
            // The empty catch swallows any exception from fetchCities, so the flow just ends
            // without emitting.
            val cities = flow { emit(manager.fetchCities(query)) }
                .map { ResultWrapper.DataResult(it) }
                .catch { }

            StrategyBuilder(cities, StrategyType.JUST_ASYNC)
                .onError { viewModel.uiState.value = UiState.ErrorState }
                .onSuccess {
                    lateinit var state: UiState
                    do { state = value } while (!compareAndSet(state, UiState.SuccessState(data = it.data)))
                }
                .collect()
        }
    }
}
