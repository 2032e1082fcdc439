/*
 * Handles a successful article-details result by marking it loaded and publishing it to two state
 * flows of ArticleListViewModel. The details state is replaced first, and then the list state is
 * rebuilt around the details' blocks. Each write goes through a compare-and-set loop that retries
 * if another writer changed the value between the read and the write.
 */
package app.menu2

import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.article.ArticleDetailsEntity
import kotlin.jvm.internal.Ref
import app.article.ArticleListState

class ArticleDetailsHandler(
    private val loaded: Ref.BooleanRef,
    private val viewModel: ArticleListViewModel
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // Any input other than a DataResult holding an ArticleDetailsEntity throws
        // ClassCastException before any state changes.
        val details = (p1 as ResultWrapper.DataResult<*>).data as ArticleDetailsEntity
        loaded.element = true

        val detailFlow = viewModel.articleDetailsState
        while (true) {
            val currentDetails = detailFlow.value
            if (detailFlow.compareAndSet(currentDetails, details)) break
        }

        // A one-element list whose sole item is the whole blocks value, not its contents.
        val blocks = listOf(details.blocks)
        val listFlow = viewModel.listState
        while (true) {
            val currentState = listFlow.value
            val state = currentState as ArticleListState
            // Keeps isRefreshing and error, puts the blocks in as items, and sets the remaining
            // positions to false, 1 and false.
            val updated = state.copy(false, state.isRefreshing, blocks, state.error, 1, false)
            if (listFlow.compareAndSet(currentState, updated)) break
        }

        return Unit
    }
}
