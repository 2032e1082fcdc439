/*
 * Describes a presentation as a parcelable value that can build its own view, close open screens
 * and export its public fields as a map. The public `buildView` passes the default display mode to
 * the internal overload. That overload merges the caller's properties with the stored ones and
 * asks `Fenteno` for a view, but only for NORMAL and FALLBACK types. `close` and `toMap` do not
 * use any state from view building.
 */
package io.fenteno.ext

import android.content.Context
import android.os.Parcelable
import io.fenteno.models.PLYPlan
import io.fenteno.models.PLYPresentationPlan
import io.fenteno.views.presentation.PLYPresentationView
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * `metadata` is skipped when parceling, so after a parcel round trip it comes back as its default,
 * null.
 */
@Parcelize
data class PLYPresentation(
    val id: String? = null,
    val placementId: String? = null,
    val audienceId: String? = null,
    val abTestId: String? = null,
    val abTestVariantId: String? = null,
    val campaignId: String? = null,
    val language: String? = null,
    val type: PLYPresentationType = PLYPresentationType.NORMAL,
    val plans:  List<PLYPresentationPlan> = listOf(),
    @IgnoredOnParcel
    val metadata: PLYPresentationMetadata? = null,
    val backgroundColor: String? = null,
    val contentId: String? = null,
    val height: Int = 0,

    internal val internalId: String? = null,
    internal val internalPlacementId: String? = null,
    internal val internalAudienceId: String? = null,
    internal val internalAbTestId: String? = null,
    internal val internalAbTestVariantId: String? = null,
    internal val requestId: String? = null,
    internal val internalCampaignId: String? = null,
    internal val properties: PLYPresentationProperties? = null,
) : Parcelable {

    /**
     * Returns null whenever `type` is neither NORMAL nor FALLBACK.
     */
    fun buildView(
        context: Context,
        properties: PLYPresentationProperties? = null,
        callback: ((PLYProductViewResult, PLYPlan?) -> Unit)? = null
    ): PLYPresentationView? = buildView(context, PLYPresentationDisplayMode.DEFAULT, properties, callback)

    /**
     * Any field left unset by both the caller's `properties` and `this.properties` falls back to
     * this presentation's own value or to a fixed default, such as `true` for the close button.
     */
    internal fun buildView(
        context: Context,
        displayMode: PLYPresentationDisplayMode,
        properties: PLYPresentationProperties? = null,
        callback: ((PLYProductViewResult, PLYPlan?) -> Unit)? = null
    ): PLYPresentationView? {
        // Stays null unless the `when` below matches a supported type.
        var view: PLYPresentationView? = null

        // Values given by the caller win over the presentation's own properties, then over its fields
        val properties = PLYPresentationProperties(
            properties?.placementId ?: this.properties?.placementId ?: placementId,
            properties?.presentationId ?: this.properties?.presentationId ?: id,
            properties?.productId ?: this.properties?.productId,
            properties?.planId ?: this.properties?.planId,
            properties?.contentId ?: this.properties?.contentId ?: contentId,
            properties?.displayCloseButton ?: this.properties?.displayCloseButton ?: true,
            properties?.onLoaded ?: this.properties?.onLoaded,
            properties?.onClose ?: this.properties?.onClose,
            properties?.backgroundColor ?: this.properties?.backgroundColor ?: backgroundColor,
            properties?.progressColor ?: this.properties?.progressColor,
        )
        when(type) {
            PLYPresentationType.NORMAL, PLYPresentationType.FALLBACK -> {

                // The copy replaces the merged `placementId` and `presentationId` with this
                // presentation's own fields, even when those are null. For example, a caller
                // placement "a" gives way to a field value of "b". The copy also adds the
                // `requestId`.
                view = Fenteno.getPresentationView(
                    context,
                    properties.copy(
                        placementId = placementId,
                        presentationId = id,
                        requestId = requestId,
                    ).apply {
                        // Set on the object handed to `Fenteno`, tying it to this presentation's
                        // id.
                        cachedPresentationId = id
                    },
                    callback,
                    displayMode,
                    false,
                )
            }
            else -> {  }
        }

        return view
    }

    fun close() {
        // Ignores which presentation it is called on and closes every screen through `Fenteno`.
        Fenteno.closeAllScreens()
    }

    /**
     * Exports only the public constructor fields except `metadata`. `type` and `plans` are stored
     * as the objects themselves, not converted, and the HashMap keeps no key order.
     */
    fun toMap(): Map<String, Any?> {
        val map = hashMapOf<String, Any?>()
        map["id"] = id
        map["placementId"] = placementId
        map["audienceId"] = audienceId
        map["abTestId"] = abTestId
        map["abTestVariantId"] = abTestVariantId
        map["campaignId"] = campaignId
        map["language"] = language
        map["type"] = type
        map["plans"] = plans
        map["backgroundColor"] = backgroundColor
        map["contentId"] = contentId
        map["height"] = height
        return map
    }
}
