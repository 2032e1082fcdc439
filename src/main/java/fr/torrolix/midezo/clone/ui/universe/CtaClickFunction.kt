/*
 * Handles a call-to-action tap: premium CTAs are first reported to TrackerManager, then any CTA
 * with a link opens it as an external link.
 */
package fr.torrolix.midezo.clone.ui.universe

import com.midezo.kmm.logic.universe.UniverseBlockEntity.Cta
import deeplink.openExternalLink
import app.tracking.TrackerManager

internal class CtaClickFunction(private val fragment: UniverseFragment) : (Cta) -> Unit {
    override fun invoke(cta: Cta) {
        fragment.run {
            if (cta.type == Cta.CtaType.PREMIUM) {
                // A premium CTA without a tracking name is tracked as "content-monthly"; a CTA
                // without a link is still tracked but opens nothing.
                TrackerManager.trackNavigationClick(
                    cta.trackingName ?: "content-monthly"
                )
            }
            cta.link?.let {
                requireContext().openExternalLink(returnUrl = it)
            }
        }
    }
}
