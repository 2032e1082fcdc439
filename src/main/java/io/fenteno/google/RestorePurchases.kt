/*
 * Restores purchases one at a time. Each purchase's product id is matched against the stored
 * products' plans, the matched plan becomes the store's currentPurchase, and the receipt is
 * validated before the next purchase starts. A purchase with no matching product or plan emits
 * RestorationFailed, and the loop moves on.
 */
package io.fenteno.google

import io.fenteno.billing.Store
import io.fenteno.ext.DistributionType
import io.fenteno.ext.State
import io.fenteno.managers.PLYManager
import io.fenteno.models.PLYError

internal suspend fun GoogleStore.handleRestoredPurchases(state: State.RestorePurchases) {
    state.list.forEachIndexed { index, purchase ->

        PLYManager.storage.products.firstOrNull { product ->
            product.plans.any { it.store_product_id == purchase.productId }
        }?.let { product ->

            product.plans.firstOrNull { it.store_product_id == purchase.productId }?.let { plan ->
                currentPurchase = Store.Purchase(plan, product)
                // Consumable plans are flagged for consumption. The last argument is true only for
                // the final list item, e.g. index 2 of three purchases. join makes each validation
                // finish before the next one begins.
                validator.validate(
                    purchase.copy(
                        shouldConsume = plan.type == DistributionType.CONSUMABLE
                    ),
                    true,
                    state.isSilent,
                    index == state.list.lastIndex
                ).join()
            }  ?: run {
                updateState(
                    State.RestorationFailed(state.isSilent).apply {
                        error = PLYError.ProductNotFound.apply {
                            message = "Plan not found for ${purchase.productId}"
                        }
                    }
                )
            }
        } ?: run {
            updateState(
                State.RestorationFailed(state.isSilent).apply {
                    error = PLYError.ProductNotFound.apply {
                        message = "Product not found for ${purchase.productId}"
                    }
                }
            )
        }
    }
}
