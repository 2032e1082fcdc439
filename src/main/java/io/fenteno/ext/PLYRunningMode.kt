package io.fenteno.ext

import io.fenteno.models.PLYError

/**
 * What the SDK may do with store transactions. Full validates and observes them; PaywallObserver
 * only observes them and leaves the purchase flow to the app.
 */
enum class PLYRunningMode(private val canValidate: Boolean, private val canObserve: Boolean) {
    Full(true, true),
    PaywallObserver(false, true);

    /**
     * True when the SDK may run and validate a purchase itself. When it may not, the refusal is
     * logged (unless displayLog is false) and onError receives PLYError.Configuration.
     */
    fun checkCanValidateTransaction(
        action: String? = null,
        displayLog: Boolean = true,
        onError: ((PLYError) -> Unit)? = null
    ): Boolean {
        if (canValidate) return true
        if (displayLog) {
            PLYLogger.e("${action ?: "This action"} is not available in running mode $name")
        }
        onError?.invoke(PLYError.Configuration)
        return false
    }

    fun checkCanObserveTransaction(displayLog: Boolean = true): Boolean {
        if (canObserve) return true
        if (displayLog) PLYLogger.e("Transactions are not observed in running mode $name")
        return false
    }
}
