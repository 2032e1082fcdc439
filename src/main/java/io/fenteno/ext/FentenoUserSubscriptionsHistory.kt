/*
 * Wraps the suspending subscriptions-history call in callbacks, giving the result to onSuccess or
 * any thrown error to onError.
 */
package io.fenteno.ext

import io.fenteno.models.PLYSubscriptionData

// ==========================================
// User subscriptions history: [Fenteno.userSubscriptionsHistory]
// ==========================================
internal suspend inline fun fetchUserSubscriptionsHistory(
    onSuccess: (List<PLYSubscriptionData>) -> Unit,
    invalidateCache: Boolean,
    onError: (Throwable) -> Unit
) {
    try {
        // An exception thrown inside onSuccess is also caught and passed to onError.
        onSuccess(Fenteno.userSubscriptionsHistory(invalidateCache))
    } catch (e: Throwable) {
        onError(e)
    }
}
