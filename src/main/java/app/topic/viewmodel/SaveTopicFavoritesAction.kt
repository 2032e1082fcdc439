/*
 * Saves the favorite flags held in a TopicViewModel, then refreshes its state from the returned
 * list. The grouped preferences are flattened into topic id and favorite pairs. These go to the
 * user's favorites or only to the cache, and the result is regrouped into preferencesState through
 * SaveTopicFavoritesCallback.
 */
package app.topic.viewmodel

import B2.P_2
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.topic.SaveFavoritesForCache
import com.midezo.kmm.logic.topic.ZalbeNixEntity
import com.midezo.kmm.presentation.KeyBoolean
import favorites.LoadCacheFavorites
import favorites.LoadUserFavorites
import favorites.SaveFavoritesForUser
import fr.priralin.kmm.core.cache.CacheFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update

class SaveTopicFavoritesAction(private val viewModel: TopicViewModel) {

    suspend operator fun invoke() {
        // Both groups are flattened, so every topic in the state is sent, not only favorites. For
        // example, true=[a, favorite] and false=[b, not favorite] give (a.id, true) and (b.id,
        // false).
        viewModel.preferencesState.value.values.flatten().map {
            KeyBoolean(
                it.topic.id,
                it.isFavorite,
            )
        }.map {
            // Each KeyBoolean becomes a plain Pair, the form that both save paths receive.
            Pair(
                it.key,
                it.value,
            )
        }.let { selection ->
            P_2.f(
                viewModel.repository.topicRepository.run {
                    // With a stored user id the favorites are saved with JUST_ASYNC, otherwise only in the cache.
                    if (sessionManager.storage.getString("KEY_USER_ID") != null) {
                        CacheFlow(
                            P_2.i(
                                LoadUserFavorites(this@run, null),
                                flow(SaveFavoritesForUser(this@run, selection, null)),
                            ),
                            Jb.g_2.JUST_ASYNC,
                        )
                    } else {
                        CacheFlow(
                            P_2.i(
                                LoadCacheFavorites(this@run, null),
                                flow(SaveFavoritesForCache(this@run, selection, null)),
                            ),
                            Jb.g_2.JUST_CACHE,
                        )
                    }
                }.onFailure(FavoritesResultTransform(0))
                    .onValue(SaveTopicFavoritesCallback(viewModel)),
            )
        }
    }

    class SaveTopicFavoritesCallback(
        private val viewModel: TopicViewModel,
    ) : Function1<ResultWrapper.DataResult<List<ZalbeNixEntity>>, Unit> {
        override fun invoke(result: ResultWrapper.DataResult<List<ZalbeNixEntity>>) {
            // As with loading, the result replaces the whole state, so a topic missing from the
            // returned list is no longer in preferencesState.
            viewModel.preferencesState.update {
                viewModel.groupByMainFlag(result.data)
            }
        }
    }
}
