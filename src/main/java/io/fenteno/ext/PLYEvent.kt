/*
 * Defines the SDK's events as subclasses of one sealed class. Each subclass fixes an event name
 * and may pass a lambda that edits the event's properties. Building an event gives it a random
 * UUID id. It also snapshots the companion's mutable paywall context (presentation, content id,
 * selected plan, deep-link flag, carousels and plans) and then applies the subclass lambda on top.
 * The companion is process-wide state: callers set its fields and plan list before creating
 * events, and changes made later do not reach events already built. Plans enter the list only when
 * PLYManager's stored products contain them, and every access to that list synchronizes on it.
 */
package io.fenteno.ext

import io.fenteno.managers.PLYManager
import io.fenteno.models.PLYError
import io.fenteno.models.PLYEventProperties
import io.fenteno.models.PLYEventPropertyCarousel
import io.fenteno.models.PLYEventPropertyPlan
import io.fenteno.models.PLYPlan
import java.util.UUID

/**
 * An event of the SDK: sent to the app's EventListener, and to the analytics server when its name
 * is tracked. Its properties are taken when it is created, from the paywall on screen (the
 * companion's context) and from what the event itself carries.
 */
sealed class PLYEvent(val name: String, extra: PLYEventProperties.() -> PLYEventProperties = { this }) {

    // A fresh random id per instance keeps two events of the same kind distinct.
    val id: String = UUID.randomUUID().toString()

    // This runs in the base constructor: the context comes first and the subclass lambda overrides
    // it. For example, withPresentation sets placementId from the presentation, and
    // PlacementOpened then replaces it with its own argument.
    val properties: PLYEventProperties = contextProperties(name).extra()

    class AppInstalled(appInstalledAt: String?) : PLYEvent("APP_INSTALLED", { copy(appInstalledAt = appInstalledAt) })
    class AppUpdated : PLYEvent("APP_UPDATED")
    class AppStarted : PLYEvent("APP_STARTED")
    class AppConfigured : PLYEvent("APP_CONFIGURED")
    class UserLoggedIn(userId: String?) : PLYEvent("USER_LOGGED_IN", { copy(userId = userId) })
    // The logout event reports the user who was logged in, in the userId field.
    class UserLoggedOut(previousUserId: String?) : PLYEvent("USER_LOGGED_OUT", { copy(userId = previousUserId) })
    class SubscriptionContentUsed : PLYEvent("SUBSCRIPTION_CONTENT_USED")
    class SubscriptionsTransferred : PLYEvent("SUBSCRIPTIONS_TRANSFERRED")
    class SubscriptionListViewed : PLYEvent("SUBSCRIPTIONS_LIST_VIEWED")
    class SubscriptionDetailsViewed(productVendorId: String?) :
        PLYEvent("SUBSCRIPTION_DETAILS_VIEWED", { copy(selectedProduct = productVendorId) })
    class SubscriptionCancelTapped(planVendorId: String?) :
        PLYEvent("SUBSCRIPTION_CANCEL_TAPPED", { copy(plan = planVendorId) })
    class SubscriptionPlanTapped(planVendorId: String?, planChangeType: String?) :
        PLYEvent("SUBSCRIPTION_PLAN_TAPPED", { copy(plan = planVendorId, planChangeType = planChangeType) })
    class CancellationReasonPublished(reason: String?, description: String?, productVendorId: String?) :
        PLYEvent("CANCELLATION_REASON_PUBLISHED", {
            copy(cancellationReasonId = reason, cancellationReason = description, selectedProduct = productVendorId)
        })
    class CarouselSlideSwiped(index: Int) : PLYEvent("CAROUSEL_SLIDE_SWIPED", {
        // For every carousel in the context, selectedSlide moves to previousSlide and index
        // becomes selectedSlide; selectedSlide 0 with index 2 gives previousSlide 0 and
        // selectedSlide 2. With no carousels, the context holds null and the result stays null.
        copy(carousels = carousels?.map { it.copy(previousSlide = it.selectedSlide, selectedSlide = index) })
    })
    class DeepLinkOpened(source: String?) : PLYEvent("DEEPLINK_OPENED", { copy(deeplinkIdentifier = source) })
    class LinkOpened(url: String) : PLYEvent("LINK_OPENED", { copy(linkIdentifier = url) })
    class LoginTapped : PLYEvent("LOGIN_TAPPED")
    class PlacementOpened(placementId: String) : PLYEvent("PLACEMENT_OPENED", { copy(placementId = placementId) })
    class PresentationOpened(presentationId: String) :
        PLYEvent("PRESENTATION_OPENED", { copy(selectedPresentation = presentationId) })
    class PresentationViewed(paywallRequestDurationInMs: Long?) :
        PLYEvent("PRESENTATION_VIEWED", { copy(paywallRequestDurationInMs = paywallRequestDurationInMs) })
    class PresentationClosed : PLYEvent("PRESENTATION_CLOSED")
    class PresentationLoaded(
        paywallRequestDurationInMs: Long?,
        networkInformation: Map<String, Long>?,
        loaded: PLYPresentation
    ) : PLYEvent("PRESENTATION_LOADED", {
        // The loaded presentation's fields replace those taken from the companion's presentation,
        // so this event describes the loaded one whatever the companion holds.
        withPresentation(loaded).copy(
            paywallRequestDurationInMs = paywallRequestDurationInMs,
            networkInformation = networkInformation
        )
    })
    class PresentationSelected(newPresentationVendorId: String?, oldPresentationVendorId: String?) :
        PLYEvent("PRESENTATION_SELECTED", {
            copy(selectedPresentation = newPresentationVendorId, previousSelectedPresentation = oldPresentationVendorId)
        })
    class PlanSelected(oldPlanVendorId: String?) :
        PLYEvent("PLAN_SELECTED", { copy(previousSelectedPlan = oldPlanVendorId) })
    class OptionsSelected(selectId: String, optionsSelected: List<String>, displayedOptions: List<String>) :
        PLYEvent("OPTIONS_SELECTED", {
            // Selection and validation events write the same three fields and differ only in name.
            copy(selectedOptionId = selectId, selectedOptions = optionsSelected, displayedOptions = displayedOptions)
        })
    class OptionsValidated(selectId: String, selectedIds: List<String>, possibleIds: List<String>) :
        PLYEvent("OPTIONS_VALIDATED", {
            copy(selectedOptionId = selectId, selectedOptions = selectedIds, displayedOptions = possibleIds)
        })
    class PromocodeTapped : PLYEvent("PROMO_CODE_TAPPED")
    class PurchaseTapped : PLYEvent("PURCHASE_TAPPED")
    class PurchaseCancelled : PLYEvent("PURCHASE_CANCELLED")
    class PurchaseCancelledByApp(planVendorId: String?, offerVendorId: String?) :
        PLYEvent("PURCHASE_CANCELLED_BY_APP", { copy(plan = planVendorId, promoOffer = offerVendorId) })
    class RestoreTapped : PLYEvent("RESTORE_TAPPED")
    class RestoreStarted : PLYEvent("RESTORE_STARTED")
    class RestoreSucceeded(planVendorId: String?) : PLYEvent("RESTORE_SUCCEEDED", { copy(plan = planVendorId) })
    class RestoreFailed(error: PLYError?, planVendorId: String?) :
        PLYEvent("RESTORE_FAILED", { copy(plan = planVendorId, errorMessage = error?.message) })
    class InAppRestored(planVendorId: String?) : PLYEvent("IN_APP_RESTORED", { copy(plan = planVendorId) })
    class InAppPurchasing(plan: String?, offer: String?) :
        PLYEvent("IN_APP_PURCHASING", { copy(plan = plan, promoOffer = offer) })
    class InAppPurchased(planVendorId: String?, offerVendorId: String?) :
        PLYEvent("IN_APP_PURCHASED", { copy(plan = planVendorId, promoOffer = offerVendorId) })
    class InAppPurchaseFailed(error: Throwable?, planVendorId: String?, offerVendorId: String?) :
        PLYEvent("IN_APP_PURCHASE_FAILED", {
            copy(plan = planVendorId, promoOffer = offerVendorId, errorMessage = error?.message)
        })
    class InAppDeferred(plan: String?, offer: String?) :
        PLYEvent("IN_APP_DEFERRED", { copy(plan = plan, promoOffer = offer) })
    class InAppNotAvailable(error: Throwable?) :
        PLYEvent("IN_APP_NOT_AVAILABLE", { copy(errorMessage = error?.message) })
    class ReceiptCreated(planVendorId: String?, offerVendorId: String?) :
        PLYEvent("RECEIPT_CREATED", { copy(plan = planVendorId, promoOffer = offerVendorId) })
    class ReceiptValidated(planVendorId: String?, offerVendorId: String?) :
        PLYEvent("RECEIPT_VALIDATED", { copy(plan = planVendorId, promoOffer = offerVendorId) })
    class ReceiptFailed(error: Throwable?, planVendorId: String?) :
        PLYEvent("RECEIPT_FAILED", { copy(plan = planVendorId, errorMessage = error?.message) })
    class StoreProductFetchFailed(errorMessage: String?) :
        PLYEvent("STORE_PRODUCT_FETCH_FAILED", { copy(errorMessage = errorMessage) })

    /**
     * The paywall context that every new event carries: the presentation on screen, its plans and
     * carousels, the selected plan, the content id and whether a deep link opened it.
     */
    companion object {
        // Read by every event constructor, so a change here affects only events created
        // afterwards.
        var presentation: PLYPresentation? = null
        var contentId: String? = null
        var selectedPlan: String? = null
        var fromDeeplink: Boolean = false
        // Copied with toList when each event is built, so an event keeps the carousels as they
        // were at that moment.
        internal val carousels: MutableList<PLYEventPropertyCarousel> = mutableListOf()
        private val plans: MutableList<PLYEventPropertyPlan> = mutableListOf()

        // All access to plans synchronizes on the list itself: clearing, adding, updating and the
        // copy taken in contextProperties.
        fun clearPlans() = synchronized(plans) { plans.clear() }

        /** Adds a plan of the paywall, when it is among the loaded products. */
        fun addPlan(planVendorId: String?, offerId: String?) {
            // Returns without adding when the id is null, the manager is not initialized, or no
            // stored product has a plan with that id.
            val plan = findPlan(planVendorId) ?: return
            // No duplicate check is made; adding the same plan twice leaves two entries.
            synchronized(plans) { plans.add(PLYEventPropertyPlan.fromPlan(plan, offerId)) }
        }

        fun setDiscountPercentageReferentToPlan(plan: PLYPlan, referent: PLYPlan, percentage: String) =
            updatePlan(plan) { it.copy(discountReferent = referent.vendorId, discountPercentageComparisonToReferent = percentage) }

        fun setDiscountPriceReferentToPlan(plan: PLYPlan, referent: PLYPlan, difference: Double) =
            updatePlan(plan) { it.copy(discountReferent = referent.vendorId, discountPriceComparisonToReferent = difference) }

        private fun updatePlan(plan: PLYPlan, change: (PLYEventPropertyPlan) -> PLYEventPropertyPlan) =
            synchronized(plans) {
                // Only the first entry whose fentenoPlanId equals the plan's vendorId is replaced.
                // When nothing matches, the list is left as it is.
                val index = plans.indexOfFirst { it.fentenoPlanId == plan.vendorId }
                if (index >= 0) plans[index] = change(plans[index])
            }

        private fun findPlan(vendorId: String?): PLYPlan? {
            if (vendorId == null || !PLYManager.isInitialized()) return null
            // Searches the plans of all stored products in order, and the first vendorId match
            // wins.
            return PLYManager.storage.products.flatMap { it.plans }.firstOrNull { it.vendorId == vendorId }
        }

        private fun contextProperties(name: String): PLYEventProperties {
            val base = PLYEventProperties(
                eventName = name,
                selectedPlan = selectedPlan,
                contentId = contentId,
                carousels = carousels.toList().takeIf { it.isNotEmpty() },
                purchasablePlans = synchronized(plans) { plans.toList() }.takeIf { it.isNotEmpty() },
                sourceIdentifier = if (fromDeeplink) "deeplink" else null
            )
            // With no presentation in the companion, the base properties are returned unchanged.
            return presentation?.let { base.withPresentation(it) } ?: base
        }

        private fun PLYEventProperties.withPresentation(p: PLYPresentation) = copy(
            displayedPresentation = p.id,
            internalPresentationId = p.internalId,
            isFallbackPresentation = p.type == PLYPresentationType.FALLBACK,
            presentationType = p.type,
            placementId = p.placementId,
            internalPlacementId = p.internalPlacementId,
            audienceId = p.audienceId,
            internalAudienceId = p.internalAudienceId,
            abTestId = p.abTestId,
            internalAbTestId = p.internalAbTestId,
            abTestVariantId = p.abTestVariantId,
            internalAbTestVariantId = p.internalAbTestVariantId,
            campaignId = p.campaignId,
            internalCampaignId = p.internalCampaignId,
            language = p.language
        )
    }
}
