package io.fenteno.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.concurrent.TimeUnit

/**
 * A campaign of the configuration. One of its triggers makes it a candidate; it is shown at most
 * impressionCap times, and not again before its exposure window has passed since the last display.
 * Which paywall it shows (and to which audience) the server decides from the campaign id.
 */
@Serializable
internal data class PLYCampaign(
    val id: String,
    @SerialName("vendor_id")
    val vendorId: String? = null,
    @SerialName("trigger_ids")
    val triggerIds: List<String> = emptyList(),
    @SerialName("impression_cap")
    val impressionCap: ImpressionCap? = null,
    @SerialName("exposure_window")
    val exposureWindow: ExposureWindow? = null
) {

    /**
     * A cap or a window of 0 (or none) sets no limit. Times are epoch milliseconds.
     */
    fun isEligible(displayCount: Int, lastDisplayedAt: Long?, now: Long): Boolean {
        val cap = impressionCap?.value ?: 0L
        if (cap > 0 && displayCount >= cap) return false
        val window = exposureWindow?.let {
            when (it.unit) {
                ExposureUnit.SECONDS -> TimeUnit.SECONDS.toMillis(it.value)
            }
        } ?: 0L
        return window <= 0 || lastDisplayedAt == null || now - lastDisplayedAt >= window
    }
}
