/*
 * Opens a tapped sponsor's url unchanged as an external link from UniverseFragment's context.
 */
package fr.torrolix.midezo.clone.ui.universe

import com.midezo.kmm.logic.article.ArticleEntity.Sponsor
import deeplink.openExternalLink

internal class SponsorClickFunction(private val fragment: UniverseFragment) : (Sponsor) -> Unit {
    override fun invoke(sponsor: Sponsor) {
        fragment.run {
            requireContext().openExternalLink(returnUrl = sponsor.url)
        }
    }
}
