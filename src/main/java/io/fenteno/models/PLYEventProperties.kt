/*
 * Holds the properties of one event, keyed by snake_case names, and turns them into JSON text or a
 * map for other code to consume. Most fields default to null, while identity, device and timing
 * fields are filled from PLYManager, Fenteno and the date helpers. Both output methods encode
 * through the shared PLYJsonProvider.json instance, so the keys come from the @SerialName values.
 * That instance's settings decide whether null or default-valued fields are written at all.
 * Neither method keeps any state, and they can be called in any order or more than once.
 */
package io.fenteno.models

import io.fenteno.common.getDeviceType
import io.fenteno.ext.PLYPresentationType
import io.fenteno.ext.Fenteno
import io.fenteno.managers.PLYManager
import io.fenteno.network.PLYJsonProvider
import io.fenteno.views.currentDate
import io.fenteno.views.getCurrentDateWithTolerance
import io.fenteno.views.currentTimestamp
import io.fenteno.views.getCurrentTimestampWithTolerance
import io.fenteno.views.toMap
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import org.json.JSONObject

/**
 * Every default below is evaluated on each construction, so the timestamps, user ids and device
 * fields describe the moment this object is built, not when it is sent. The tolerance-based
 * created-at fields each read currentDate on their own, so they can differ slightly from the
 * original fields.
 */
@Serializable
data class PLYEventProperties(
    @SerialName("sdk_version")
    val sdkVersion: String = "5.2.2",
    @SerialName("event_name")
    val eventName: String,
    @SerialName("event_created_at_ms_original")
    val eventCreatedAtMsOriginal: Long = currentTimestamp,
    @SerialName("event_created_at_original")
    val eventCreatedAtOriginal: String = currentDate,
    @SerialName("event_created_at_ms")
    val eventCreatedAtMs: Long? = getCurrentTimestampWithTolerance(currentDate),
    @SerialName("event_created_at")
    val eventCreatedAt: String? = getCurrentDateWithTolerance(currentDate),
    @SerialName("displayed_presentation")
    val displayedPresentation: String? = null,
    @SerialName("internal_presentation_id")
    internal val internalPresentationId: String? = null,
    @SerialName("is_fallback_presentation")
    val isFallbackPresentation: Boolean? = null,
    @SerialName("presentation_type")
    val presentationType: PLYPresentationType? = null,
    @SerialName("placement_id")
    val placementId: String? = null,
    @SerialName("internal_placement_id")
    internal val internalPlacementId: String? = null,
    @SerialName("audience_id")
    val audienceId: String? = null,
    @SerialName("internal_audience_id")
    internal val internalAudienceId: String? = null,
    @SerialName("user_id")
    val userId: String? = PLYManager.storage.vendorUserId,
    @SerialName("anonymous_user_id")
    val anonymousUserId: String = Fenteno.anonymousUserId,
    @SerialName("purchasable_plans")
    val purchasablePlans: List<PLYEventPropertyPlan>? = null,
    @SerialName("deeplink_identifier")
    val deeplinkIdentifier: String? = null,
    @SerialName("source_identifier")
    val sourceIdentifier: String? = null,
    @SerialName("selected_plan")
    val selectedPlan: String? = null,
    @SerialName("orientation")
    val orientation: String? = null,
    @SerialName("previous_selected_plan")
    val previousSelectedPlan: String? = null,
    @SerialName("selected_presentation")
    val selectedPresentation: String? = null,
    @SerialName("previous_selected_presentation")
    val previousSelectedPresentation: String? = null,
    @SerialName("link_identifier")
    val linkIdentifier: String? = null,
    @SerialName("carousels")
    val carousels: List<PLYEventPropertyCarousel>? = null,
    @SerialName("language")
    val language: String? = null,
    @SerialName("device")
    val device: String? = "%s %s".format(PLYManager.storage.deviceManufacturer, PLYManager.storage.deviceModel),
    @SerialName("os_version")
    val osVersion: String = PLYManager.storage.deviceVersion,
    @SerialName("type")
    val type: String? = PLYManager.context.getDeviceType(),
    @SerialName("error_message")
    val errorMessage: String? = null,
    @SerialName("cancellation_reason_id")
    val cancellationReasonId: String? = null,
    @SerialName("cancellation_reason")
    val cancellationReason: String? = null,
    @SerialName("plan")
    val plan: String? = null,
    @SerialName("promo_offer")
    val promoOffer: String? = null,
    @SerialName("selected_product")
    val selectedProduct: String? = null,
    @SerialName("plan_change_type")
    val planChangeType: String? = null,
    @SerialName("running_subscriptions")
    val runningSubscriptions: List<PLYEventPropertySubscription>? = null,
    @SerialName("content_id")
    val contentId: String? = null,
    @SerialName("session_id")
    val sessionId: String? = null,
    @SerialName("session_duration")
    val sessionDuration: Long? = null,
    @SerialName("session_count")
    val sessionCount: Int? = null,
    @SerialName("app_installed_at")
    val appInstalledAt: String? = null,
    @SerialName("app_installed_at_ms")
    val appInstalledAtMs: Long? = null,
    @SerialName("screen_duration")
    val screenDuration: Long? = null,
    @SerialName("screen_displayed_at")
    val screenDisplayedAt: String? = null,
    @SerialName("screen_displayed_at_ms")
    val screenDisplayedAtMs: Long? = null,
    // A/B testing
    @SerialName("ab_test_id")
    val abTestId: String? = null,
    @SerialName("internal_ab_test_id")
    internal val internalAbTestId: String? = null,
    @SerialName("ab_test_variant_id")
    val abTestVariantId: String? = null,
    @SerialName("internal_ab_test_variant_id")
    internal val internalAbTestVariantId: String? = null,
    // Paywall events
    @SerialName("paywall_request_duration_in_ms")
    val paywallRequestDurationInMs: Long? = null,
    @SerialName("network_information")
    val networkInformation: Map<String, Long>? = null,
    @SerialName("selected_option_id")
    val selectedOptionId: String? = null,
    @SerialName("selected_options")
    val selectedOptions: List<String>? = null,
    @SerialName("displayed_options")
    val displayedOptions: List<String>? = null,

    // SDK Start events
    @SerialName("is_sdk_started")
    val isSdkStarted: Boolean = false,
    @SerialName("sdk_start_error")
    val sdkStartError: String? = null,
    @SerialName("sdk_start_duration_in_ms")
    val sdkStartDurationInMs: Long? = null,

    // Campaign
    @SerialName("campaign_id")
    val campaignId: String? = null,
    @SerialName("internal_campaign_id")
    internal val internalCampaignId: String? = null

) {
    // Returns the encoded JSON text of this instance, or null if encoding fails; callers have to
    // handle the null case rather than catch an exception.
    fun toJson(): String? {
        return try {
            // Using the shared Json instance keeps this output consistent with toMap and with
            // anything else that encodes through the same provider.
            val json = PLYJsonProvider.json
            // serializer() is the companion serializer generated by @Serializable. It writes each
            // property under its @SerialName key and nests the list and map fields (plans,
            // carousels, subscriptions, networkInformation) as JSON arrays and objects.
            val jsonString = json.encodeToString(serializer(), this)
            jsonString
        } catch (e: Throwable) {
            // Any Throwable is caught here, including errors as well as serialization exceptions,
            // and the cause is dropped. A failure therefore shows up only as a null result.
            null
        }
    }

    // Returns the same data as toJson, but as a map built by parsing the encoded text back into an
    // org.json JSONObject. The value types inside the map are decided by the toMap extension
    // imported from io.fenteno.views.
    fun toMap(): Map<String, Any?>? {
        return try {
            val json = PLYJsonProvider.json
            // This repeats the encoding in toJson instead of calling it. Calling both methods on
            // one instance therefore encodes it twice.
            val jsonString = json.encodeToString(serializer(), this)
            // For example, an instance built with eventName "paywall_viewed" encodes
            // "event_name":"paywall_viewed", and after parsing, the map holds the key "event_name"
            // with that string. eventName has no default, so this key is present in every
            // encoding.
            JSONObject(jsonString).toMap()
        } catch (e: Throwable) {
            // Failures in encoding, JSONObject parsing or the map conversion all end here, and the
            // method returns null just as toJson does.
            null
        }
    }
}
