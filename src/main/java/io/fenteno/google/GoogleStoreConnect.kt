/*
 * Suspends until the connect callback reports availability, then returns that flag.
 */
package io.fenteno.google

import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun GoogleStore.connectAwait() :Boolean {
    return suspendCancellableCoroutine { continuation ->
        connect(callback = GoogleStoreConnectCallback(continuation))
    }
}
