package io.fenteno.google

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Retries for Google Play Billing with exponential backoff: 1 s, 2 s, 4 s ... up to
 * [MAX_RETRIES] tries. A billing service that never connects (no Play Store, or a host without
 * one) is given up on after the last try instead of being retried forever.
 */
internal object RetryPolicy {

    const val MAX_RETRIES = 5
    private const val BASE_DELAY_MS = 1_000L

    private val scope = MainScope()
    private var connectionRetryCount = 0
    private var connectionRetryJob: Job? = null

    /** The wait before retry number [retry] (0 for the first). */
    fun backoff(retry: Int): Long = BASE_DELAY_MS shl retry.coerceIn(0, MAX_RETRIES)

    /** Connects again after the next backoff, unless the tries are used up. */
    fun connectionRetryPolicy(block: () -> Unit) {
        if (connectionRetryCount >= MAX_RETRIES) return
        val wait = backoff(connectionRetryCount++)
        connectionRetryJob?.cancel()
        connectionRetryJob = scope.launch {
            delay(wait)
            block()
        }
    }

    fun resetConnectionRetryPolicyCounter() {
        connectionRetryCount = 0
    }

    fun cancelConnectionRetryPolicy() {
        connectionRetryJob?.cancel()
        connectionRetryJob = null
    }

    /**
     * Runs [task] on the main thread; while it answers SERVICE_DISCONNECTED, reconnects
     * [billingClient] and tries again after the next backoff.
     */
    fun taskExecutionRetryPolicy(
        billingClient: BillingClient,
        listener: BillingClientStateListener,
        scope: CoroutineScope,
        task: () -> BillingResult
    ) {
        scope.launch {
            for (retry in 0..MAX_RETRIES) {
                val result = withContext(Dispatchers.Main) { task() }
                if (result.responseCode != BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) return@launch
                if (retry == MAX_RETRIES) return@launch
                billingClient.startConnection(listener)
                delay(backoff(retry))
            }
        }
    }
}
