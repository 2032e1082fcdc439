/*
 * Describes a price as a required amount plus optional currency, introductory, free-trial and
 * billing-period details, several read from snake_case keys.
 */
package io.fenteno.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only amount has no default, so decoding fails when it is missing.
 */
@Serializable
data class PricingInfo(
    val amount: Double,
    val currency: String? = null,
    @SerialName("intro_amount") val introAmount: Double? = null,
    @SerialName("intro_period") val introPeriod: String? = null,
    @SerialName("intro_duration") val introDuration: Int? = null,
    @SerialName("intro_cycles") val introCycles: Int? = null,
    @SerialName("free_trial_period") val freeTrialPeriod: String? = null,
    @SerialName("free_trial_duration") val freeTrialDuration: Int? = null,
    val period: String? = null,
    val duration: Int? = null,
    val quantity: Int? = null
)
