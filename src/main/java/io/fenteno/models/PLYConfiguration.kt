/*
 * Holds configuration settings decoded by kotlinx.serialization into one immutable data class.
 * Each property is read from a snake_case JSON key, and fonts, triggers and campaigns are decoded
 * as lists of their own serializable types. The class holds no logic, so its defaults are the only
 * values it supplies itself.
 */
package io.fenteno.models

import io.fenteno.common.ExcludeGenerated
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A default is used whenever its key is missing from the input, so a partial or empty object still
 * decodes. eventsTimeDriftTolerance alone defaults to null, which keeps an absent tolerance apart
 * from any number. Property names often differ from the wire keys, as with displayPoweredByFenteno
 * read from powered_by_fenteno_displayed. Renaming a property leaves the format unchanged, while
 * editing a SerialName changes which key is read.
 */
@Serializable
@ExcludeGenerated
internal data class PLYConfiguration(

    @SerialName("receipt_status_polling_frequency")
    val receiptStatusPollingFrequency: Int = 1,
    @SerialName("receipt_validation_timeout")
    val receiptValidationTimeout: Long = 5L,
    @SerialName("policy_downgrade")
    val policyDowngrade: PLYPlanUpdatePolicy = PLYPlanUpdatePolicy.DEFERRED,
    @SerialName("policy_eqgrade")
    val policyEqgrade: PLYPlanUpdatePolicy = PLYPlanUpdatePolicy.IMMEDIATE_WITHOUT_PRORATION,
    @SerialName("policy_upgrade")
    val policyUpgrade: PLYPlanUpdatePolicy = PLYPlanUpdatePolicy.IMMEDIATE_WITH_TIME_PRORATION,
    @SerialName("powered_by_fenteno_displayed")
    val displayPoweredByFenteno: Boolean = true,
    @SerialName("promo_codes_enabled")
    val promoCodesEnabled: Boolean = true,
    @SerialName("tracked_events")
    val trackedEvents: List<String> = emptyList(),
    @SerialName("high_priority_events")
    val highPriorityEvents: List<String> = emptyList(),
    @SerialName("request_limitation_threshold")
    val requestLimitationThreshold: Double = 1.5,
    @SerialName("auto_import")
    val autoImport: Boolean = false,
    @SerialName("auto_import_retry_count_threshold")
    val autoImportRetryCount: Int = 3,
    @SerialName("auto_import_retry_time_threshold_in_seconds")
    val autoImportRetryTimeThreshold: Long = 86400L,
    @SerialName("regionalised_languages")
    val regionalLanguages: List<String> = emptyList(),
    @SerialName("user_subscriptions_cache_ttl")
    val userSubscriptionsCacheTTL: Long = 172800L,
    @SerialName("user_subscription_auto_fetch_activated")
    val userSubscriptionAutoFetchActivated: Boolean = true,
    @SerialName("events_batch_frequency_in_seconds")
    val eventsBatchFrequency: Long = 60L,
    @SerialName("events_batch_max_size")
    val eventsBatchMaxSize: Int = 10,
    @SerialName("max_number_of_offering")
    val offeringMaxNumber: Int = 10,
    @SerialName("fonts")
    val fonts: List<PLYFont> = emptyList(),
    @SerialName("events_time_drift_tolerance_in_minutes")
    val eventsTimeDriftTolerance: Long? = null,
    @SerialName("triggers")
    val triggers: List<PLYTrigger> = emptyList(),
    @SerialName("campaigns")
    val campaigns: List<PLYCampaign> = emptyList(),
    @SerialName("user_attributes_tracked_events")
    val userAttributesTrackedEvents: List<String> = emptyList()
)
