package app.city

import app.city.SearchCityViewModel.UiState
import com.midezo.kmm.logic.ResultWrapper
import kotlinx.coroutines.delay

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
            // A failed fetch shows the error row.
            runCatching { ResultWrapper.DataResult.create(manager.fetchCities(query)) }
                .onFailure { viewModel.uiState.value = UiState.ErrorState(it) }
                .onSuccess {
                    lateinit var state: UiState
                    do { state = value } while (!compareAndSet(state, UiState.SuccessState(results = it.data)))
                }
        }
    }
}
