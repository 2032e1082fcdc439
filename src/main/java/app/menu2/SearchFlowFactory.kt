/*
 * Builds, for a given page, a cached flow of article search results for the search view model's
 * current text. The search runs inside a cold flow, which is wrapped in SearchSource and given a
 * RetryPolicy completion handler. The result is finally wrapped in a CacheFlow using JUST_ASYNC.
 */
package app.menu2

import app.article.favorites.ArticleSearchFlow
import app.cache.CacheStrategy
import app.flow.RetryPolicy
import app.flow.SearchSource
import fr.priralin.kmm.core.cache.CacheFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion

class SearchFlowFactory(
    private val viewModel: app.menu.SearchViewModel
) : Function2<Int, Boolean, CacheFlow<Any?>> {
    override fun invoke(page: Int, ignoredBooleanArg: Boolean): CacheFlow<Any?> {
        val repository = viewModel.articleRepository
        // Read once per call, so text typed after the flow is built does not change this page's
        // query.
        val searchText = viewModel.searchText.value
        // Each page asks for 20 results; the Boolean argument plays no part.
        val articleSearchFlow = ArticleSearchFlow(repository, searchText, page, 20)
        // Nothing runs until the flow is collected, and each collection runs the search again.
        val flowBuilder = flow<Any?> { articleSearchFlow(this) }
        val searchSource = SearchSource(flowBuilder)
        val retryPolicy = RetryPolicy()
        val retryingFlow = searchSource.onCompletion(retryPolicy)
        return CacheFlow(retryingFlow, CacheStrategy.JUST_ASYNC)
    }
}
