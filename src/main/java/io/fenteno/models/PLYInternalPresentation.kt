/*
 * Holds one presentation decoded from JSON, with snake_case keys mapped onto Kotlin properties.
 * Nearly every field is optional and defaults to null. The accessor methods resolve the value the
 * caller should use. Colors prefer the structured Colors object over the plain string. The header
 * button falls back to the close-button fields, and the root component switches to the landscape
 * variant when the device is in landscape.
 */
package io.fenteno.models

import io.fenteno.ext.PLYHeaderButtonAlignment
import io.fenteno.ext.Fenteno
import io.fenteno.managers.PLYManager
import io.fenteno.views.presentation.models.Colors
import io.fenteno.views.presentation.models.Component
import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Fields absent from the input take their defaults: version 1, height 0, and markdown off.
 * requestId gets a fresh random UUID per decoded instance when the input lacks it, while copy()
 * keeps the existing one.
 */
@Serializable
data class PLYInternalPresentation(
    val id: String,
    @SerialName("vendor_id") val vendorId: String? = null,
    @SerialName("background_color") val backgroundColor: String? = null,
    @SerialName("background_colors") val backgroundColors: Colors? = null,
    @SerialName("close_button_color") val closeButtonColor: String? = null,
    @SerialName("close_button_colors") val closeButtonColors: Colors? = null,
    @SerialName("default_plan_vendor_id") val defaultPlanVendorId: String? = null,
    @SerialName("default_presentation_vendor_id") val defaultPresentationVendorId: String? = null,
    @SerialName("is_close_button_visible") val isCloseButtonVisible: Boolean? = null,
    @SerialName("language") val language: String? = null,
    @SerialName("root_component") val root: Component? = null,
    @SerialName("root_component_landscape") val rootLandscape: Component? = null,
    @SerialName("preview") val preview: Boolean? = null,
    @SerialName("version") val version: Int = 1,
    @SerialName("height") val height: Int = 0,
    @SerialName("campaign_id") val campaignId: String? = null,
    @SerialName("campaign_vendor_id") val campaignVendorId: String? = null,
    @SerialName("ab_test_id") val abTestId: String? = null,
    @SerialName("ab_test_variant_id") val abTestVariantId: String? = null,
    @SerialName("ab_test_variant_vendor_id") val abTestVariantVendorId: String? = null,
    @SerialName("ab_test_vendor_id") val abTestVendorId: String? = null,
    @SerialName("placement_id") val placementId: String? = null,
    @SerialName("placement_vendor_id") val placementVendorId: String? = null,
    @SerialName("audience_id") val audienceId: String? = null,
    @SerialName("audience_vendor_id") val audienceVendorId: String? = null,
    @SerialName("is_fallback") val isFallback: Boolean? = null,
    @SerialName("has_paywall") val hasPaywall: Boolean? = null,
    @SerialName("is_client") val isClient: Boolean? = null,
    @SerialName("content_id") val contentId: String? = null,
    @SerialName("plans") val plans: List<PLYPresentationPlan>? = null,
    @SerialName("metadata") val metadata: JsonObject? = null,
    @SerialName("header_button") val headerButton: HeaderButton? = null,
    @SerialName("is_markdown_enabled") val isMarkdownEnabled: Boolean = false,
    @SerialName("selects") val selects: List<Select>? = null,
    @SerialName("requestId") internal val requestId: String = UUID.randomUUID().toString(),
) {

    // When backgroundColors is present and its color() gives non-null, that value wins; otherwise
    // the plain backgroundColor string is returned, and null when both are missing.
    fun backgroundColor(): String? = backgroundColors?.color() ?: backgroundColor

    // This uses the same precedence as backgroundColor(); headerButton() reads the raw
    // close-button fields instead of this resolved value.
    fun closeButtonColor(): String? = closeButtonColors?.color() ?: closeButtonColor

    // Without a configured header button, build one from the close button fields.
    fun headerButton() = headerButton ?: HeaderButton(
        isVisible = isCloseButtonVisible,
        alignment = PLYHeaderButtonAlignment.TRAILING,
        displayDefaultIcon = isCloseButtonVisible,
        defaultIconTints = closeButtonColors ?: Colors(closeButtonColor, closeButtonColor),
    )

    // Plans with no planVendorId, and those Fenteno.plan resolves to null, are silently
    // dropped, so the result can be shorter than plans. A null list gives an empty list.
    suspend fun plans() = plans?.mapNotNull { it.planVendorId }?.mapNotNull { Fenteno.plan(it) } ?: emptyList()

    // The landscape root is used only when it exists and the device is in landscape; a landscape
    // device with rootLandscape null still gets root, which may itself be null.
    fun rootComponent(): Component? {
        // The null check comes first, so isLandscapeMode() is not called when there is no
        // landscape variant.
        if (rootLandscape != null && PLYManager.isLandscapeMode()) return rootLandscape
        return root
    }
}
