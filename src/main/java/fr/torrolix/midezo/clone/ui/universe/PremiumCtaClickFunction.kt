/*
 * Opens the CTA's link when there is one, and otherwise opens the subscription screen for a
 * result. A null CTA or a CTA without a link also leads to the subscription screen.
 */
package fr.torrolix.midezo.clone.ui.universe

import com.midezo.kmm.logic.universe.UniverseBlockEntity.Cta
import deeplink.openExternalLink
import deeplink.openSubscription

internal class PremiumCtaClickFunction(private val fragment: UniverseFragment) : (Cta?) -> Unit {
    override fun invoke(cta: Cta?) {
        fragment.run {
            if (cta?.link != null) {
                requireContext().openExternalLink(returnUrl = cta.link!!)
            } else {
                requireContext().openSubscription(false, navigateForResult = true)
            }
        }
    }
}
