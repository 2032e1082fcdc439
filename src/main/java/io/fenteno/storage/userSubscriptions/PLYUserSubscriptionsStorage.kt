package io.fenteno.storage.userSubscriptions

import io.fenteno.managers.PLYSessionManager
import io.fenteno.models.PLYSubscriptionData
import io.fenteno.storage.PLYActiveSubscriptionsStorage

/**
 * The user's subscriptions as last received from the server. The active ones are kept by
 * PLYActiveSubscriptionsStorage (mirrored in a file); the expired ones live for the process.
 */
internal object PLYUserSubscriptionsStorage {

    var activeSubscriptions: List<PLYSubscriptionData>
        get() = PLYActiveSubscriptionsStorage.subscriptions()
        set(value) = PLYActiveSubscriptionsStorage.set(value)

    /** Set, they also go to the session's attributes, as the active ones do. */
    @Volatile
    var expiredSubscriptions: List<PLYSubscriptionData> = emptyList()
        set(value) {
            field = value
            PLYSessionManager.updateExpiredSubscriptionsStorage(value)
        }

    /** Reads the stored active subscriptions back from their file. */
    suspend fun loadUserSubscriptions() {
        PLYActiveSubscriptionsStorage.load()
    }
}
