package cta

import io.fenteno.ext.Fenteno

/**
 * Tells [callback] whether the reader already holds the plan [productId] among the paywall's
 * active subscriptions; null when the store can't say.
 */
suspend fun fetchCtaState(callback: (Boolean?) -> Unit, productId: String) {
    val subscriptions = runCatching { Fenteno.userSubscriptions() }.getOrNull()
    callback(subscriptions?.any { it.plan.vendorId == productId || it.product.vendorId == productId })
}
