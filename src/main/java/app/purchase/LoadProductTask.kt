package app.purchase

import io.fenteno.ext.Fenteno
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Looks up the store's plan [productId] and hands [callback] the result: its localized price (null
 * when the store has no such plan), or the failure of the lookup.
 */
class LoadProductTask(
    private val callback: (Result<String?>) -> Any?,
    private val productId: String,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = try {
            Result.success(Fenteno.plan(productId)?.localizedFullPrice())
        } catch (e: Exception) {
            Result.failure(e)
        }
        callback(result)
    }
}
