package billing

import io.fenteno.ext.Fenteno

/** The price of a subscription product, as the paywall SDK's store gives it. */
object SubscriptionPriceProvider {
    /** The localized price of the plan [productId], or null when the store has none. */
    suspend fun getPrice(productId: String): String? =
        try {
            Fenteno.plan(productId)?.localizedFullPrice()
        } catch (e: Exception) {
            null
        }
}
