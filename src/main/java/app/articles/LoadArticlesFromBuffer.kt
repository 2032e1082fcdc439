/*
 * Replaces the article list with one already in memory and jumps to the given index, flagged as
 * not set by paging.
 */
package app.articles

import com.midezo.kmm.logic.article.ArticleEntity
import kotlinx.coroutines.flow.update

internal class LoadArticlesFromBuffer(
    private val viewModel: ArticlesViewModel,
    private val articles: List<ArticleEntity>,
    private val index: Int,
) {
    suspend operator fun invoke() {
        viewModel.articles.update { articles }

        viewModel.currentIndexState.update { index to false }
    }
}
