/*
 * Flips an article's favorite state. It checks the current favorite set, tells FavoriteNotifier
 * the new state before any repository call, and then adds or removes the id.
 */
package app.articles

import androidx.lifecycle.viewModelScope
import com.midezo.kmm.logic.article.ArticleEntity
import favorites.FavoriteNotifier
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class ToggleArticleFavoriteState(
    private val viewModel: ArticlesViewModel,
    private val entity: ArticleEntity
) {
    suspend operator fun invoke() {
        val id = entity.id
        // The decision uses the in-memory set, so it is only as current as the last favorites load
        // or toggle.
        val exists = viewModel.favoriteIds.value.contains(id)

        FavoriteNotifier.onFavoriteChanged(entity, !exists)

        val favoriteFlow = if (exists) {
            viewModel.repository.removeFavorite(id)
        } else {
            viewModel.repository.addFavorite(id)
        }
        favoriteFlow
            .onSuccess { result ->
                viewModel.favoriteIds.update { result.data.toSet() }
            }
            .onError { error ->
                viewModel.viewModelScope.launch {
                    viewModel.errors.emit(error)
                }
            }
            .collect()
    }
}
