package io.didomi.sdk.config.app

import com.google.gson.annotations.SerializedName as b_2

import androidx.annotation.Keep

import kotlin.math.max

@Keep
data class SyncConfiguration(
    /**
     * Whether sync is enabled or not.
     */
    @b_2("enabled")
    val enabled: Boolean = false,

    /**
     * Sync request timeout.
     */
    @b_2("timeout")
    val timeout: Int = DEFAULT_TIMEOUT,

    /**
     * Whether the synced TCF consent string should be used or not.
     */
    @b_2("useSyncedTcfcs")
    val useSyncedTcfCs: Boolean = false,

    /**
     * Sync frequency as configured, see [frequency] for the value actually used.
     */
    @b_2("frequency")
    private val internalFrequency: Int = DEFAULT_FREQUENCY,
) {

    /**
     * Never lower than [MINIMUM_FREQUENCY].
     */
    val frequency: Int
        get() = max(MINIMUM_FREQUENCY, internalFrequency)

    /**
     * A configured frequency below MINIMUM_FREQUENCY is raised to it, so 3600 gives 21600, while
     * the default 86400 passes unchanged. The timeout is not clamped.
     */
    companion object {
        // Defaults
        const val DEFAULT_TIMEOUT = 3000
        const val DEFAULT_FREQUENCY = 86400

        // Limits
        const val MINIMUM_FREQUENCY = 21600
    }
}
