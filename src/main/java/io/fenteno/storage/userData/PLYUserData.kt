package io.fenteno.storage.userData

import io.fenteno.network.PLYJsonProvider
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonElement

/** What the user saw of one paywall (screen): how often it was shown, closed and converted. */
@Serializable
internal data class PLYScreenEntity(
    val internalId: String,
    val displayCount: Int = 0,
    val dismissCount: Int = 0,
    val lastDisplayDate: String? = null,
    val lastDismissDate: String? = null,
    val lastConversionDate: String? = null
)

/** The variant of an A/B test that a placement showed, and when. */
@Serializable
internal data class PLYABTestEntity(
    val internalId: String,
    val internalVariantId: String? = null,
    val date: String
)

@Serializable
internal data class PLYPlacementEntity(
    val internalId: String,
    val displayCount: Int = 0,
    val dismissCount: Int = 0,
    val lastDisplayDate: String? = null,
    val lastConversionDate: String? = null,
    val abTests: List<PLYABTestEntity> = emptyList()
)

@Serializable
internal data class PLYCampaignEntity(
    val internalId: String,
    val displayCount: Int = 0,
    val firstDisplayDate: String? = null,
    val lastDisplayDate: String? = null,
    val lastDisplayedSessionNumber: Int? = null
)

/** A user attribute as stored: its type, who set it, and its value as JSON. */
@Serializable
internal data class PLYStoredUserAttribute(
    val type: PLYUserAttributeType,
    val source: PLYUserAttributeSource,
    val value: JsonElement
)

/** A plan (and offer) that the app chose to show in place of a paywall's reference. */
@Serializable
data class PLYDynamicOffering(
    val reference: String,
    @SerialName("plan_vendor_id") val planVendorId: String,
    @SerialName("offer_vendor_id") val offerVendorId: String? = null
)

/** Everything the SDK keeps about the user on this device. Dates are ISO 8601 strings. */
@Serializable
internal data class PLYUserData(
    val screens: Map<String, PLYScreenEntity> = emptyMap(),
    val placements: Map<String, PLYPlacementEntity> = emptyMap(),
    val campaigns: Map<String, PLYCampaignEntity> = emptyMap(),
    val attributes: Map<String, PLYStoredUserAttribute> = emptyMap(),
    val dynamicOfferings: List<PLYDynamicOffering> = emptyList()
)

internal fun PLYUserData.getNumberOfPresentationsDisplayed(): Int = screens.values.sumOf { it.displayCount }

internal fun PLYUserData.getNumberOfPresentationsDismissed(): Int = screens.values.sumOf { it.dismissCount }

internal fun PLYUserData.getLastPresentationDisplayed(): PLYScreenEntity? =
    screens.values.filter { it.lastDisplayDate != null }.maxByOrNull { it.lastDisplayDate!! }

internal fun PLYUserData.getLastPresentationDisplayedAt(): String? = getLastPresentationDisplayed()?.lastDisplayDate

internal fun PLYUserData.getLastPresentationDismissed(): PLYScreenEntity? =
    screens.values.filter { it.lastDismissDate != null }.maxByOrNull { it.lastDismissDate!! }

internal fun PLYUserData.getLastPresentationDismissedAt(): String? = getLastPresentationDismissed()?.lastDismissDate

internal fun PLYUserData.getLastPresentationConverted(): PLYScreenEntity? =
    screens.values.filter { it.lastConversionDate != null }.maxByOrNull { it.lastConversionDate!! }

internal fun PLYUserData.getLastPlacementDisplayed(): String? =
    placements.values.filter { it.lastDisplayDate != null }.maxByOrNull { it.lastDisplayDate!! }?.internalId

internal fun PLYUserData.getLastPlacementConverted(): String? =
    placements.values.filter { it.lastConversionDate != null }.maxByOrNull { it.lastConversionDate!! }?.internalId

internal fun PLYUserData.getCampaignsFirstDisplayDates(): Map<String, String?> = campaigns.mapValues { it.value.firstDisplayDate }

internal fun PLYUserData.getCampaignsLastDisplayDates(): Map<String, String?> = campaigns.mapValues { it.value.lastDisplayDate }

internal fun PLYUserData.getCampaignsLastDisplayedSessionNumbers(): Map<String, Int?> =
    campaigns.mapValues { it.value.lastDisplayedSessionNumber }

internal fun PLYUserData.getCampaignsDisplayCounts(): Map<String, Int?> = campaigns.mapValues { it.value.displayCount }

/** The offerings as compact JSON, for the X-OFFERING header. */
internal fun List<PLYDynamicOffering>.toMinifiedJson(): String =
    PLYJsonProvider.json.encodeToString(ListSerializer(PLYDynamicOffering.serializer()), this)
