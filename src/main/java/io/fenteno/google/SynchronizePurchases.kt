/*
 * Passes each purchase whose product id matches a stored plan to the validator for
 * synchronization, waiting for each before the next. Purchases with no matching product are
 * skipped silently.
 */
package io.fenteno.google

import io.fenteno.ext.PLYLogger
import io.fenteno.ext.State
import io.fenteno.managers.PLYManager

internal suspend fun GoogleStore.synchronizePurchases(state: State.SynchronizePurchases) {
    try {
        state.list.forEach { purchase ->
            PLYManager.storage.products.firstOrNull { product ->
                product.plans.any { it.store_product_id == purchase.productId }
            }?.let { product ->
                validator.synchronize(
                    receipt = purchase,
                    product = product,
                    auto = state.auto
                ).join()
            }
        }
    } catch (e: Throwable) {
        // Any throwable ends the loop, so the remaining purchases are not synchronized; the error
        // is only logged, not rethrown.
        PLYLogger.e("Unable to sync purchases", e)
    }
}
