/*
 * Defines the closed set of states a presentation view reacts to, each as a subclass of one sealed
 * type, so a when over them can be checked for completeness. Object subclasses carry no data and
 * are shared singletons, while class subclasses carry the ids, URLs, plan, offer or alert that
 * their state needs.
 */
package io.fenteno.views.presentation

import io.fenteno.ext.PLYAlertMessage
import io.fenteno.models.PLYPlan
import io.fenteno.models.PLYPromoOffer

internal sealed class PresentationViewState {
    class OpenPlacement(val id: String): PresentationViewState()
    class OpenPresentation(val id: String): PresentationViewState()
    object Loaded: PresentationViewState()
    object Empty: PresentationViewState()
    object LoadFailure: PresentationViewState()
    /**
     * Unlike Purchase, which holds only a plan and an optional offer, this state also carries an
     * optional cancellation callback.
     */
    class ConfirmPurchase(
        val name: String,
        val plan: PLYPlan,
        val offer: PLYPromoOffer?,
        val onCancelled: (() -> Unit)?
    ): PresentationViewState()
    object RestoreState: PresentationViewState()
    class OpenWebView(val title: String?, val url: String): PresentationViewState()
    class OpenPDF(val title: String?, val url: String): PresentationViewState()
    class OpenExternalDeepLink(val url: String): PresentationViewState()
    object DefaultPlanLoaded: PresentationViewState()
    class DisplayAlert(val alert: PLYAlertMessage): PresentationViewState()
    object OpenPromoCode: PresentationViewState()
    object RefreshPresentation: PresentationViewState()
    class SelfClose(val all: Boolean) : PresentationViewState()
    class Purchase(val plan: PLYPlan, val offer: PLYPromoOffer?): PresentationViewState()
}
