/*
 * Loads topic preferences for a TopicViewModel and stores them in its preferencesState, grouped by
 * groupByMainFlag. Failures go to ResultTransform(0), and successful values go to
 * LoadTopicPreferencesCallback.
 */
package app.topic.viewmodel

import B2.P_2
import Jb.g_2
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.topic.ZalbeNixEntity
import kotlinx.coroutines.flow.update

class LoadTopicPreferencesAction(private val viewModel: TopicViewModel) {

    suspend operator fun invoke() {
        P_2.f(
            viewModel.repository.topicRepository.getTopicPreferences(g_2.JUST_ASYNC)
                .onFailure(ResultTransform(0))
                .onValue(LoadTopicPreferencesCallback(viewModel)),
        )
    }

    class LoadTopicPreferencesCallback(
        private val viewModel: TopicViewModel,
    ) : Function1<ResultWrapper.DataResult<List<ZalbeNixEntity>>, Unit> {
        override fun invoke(result: ResultWrapper.DataResult<List<ZalbeNixEntity>>) {
            // The previous state is ignored, so each result replaces the whole map.
            viewModel.preferencesState.update {
                viewModel.groupByMainFlag(result.data)
            }
        }
    }
}
