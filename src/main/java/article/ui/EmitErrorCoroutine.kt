/*
 * Emits the stored throwable into the view model's errorFlow, suspending while emit does.
 */
package article.ui

class EmitErrorCoroutine(
    val viewModel: PaginatedArticlesViewModel,
    val throwable: Throwable
) {
    suspend fun invokeSuspend() {
        viewModel.errorFlow.emit(throwable)
    }
}
