/*
 * Opens a clicked sponsor's URL through the external link opener, passing the activity along with
 * the URL.
 */
package fr.torrolix.midezo.clone.ui.profile.favorite_articles

import com.midezo.kmm.logic.article.ArticleEntity
import app.deeplink.ExternalLinkOpener

internal class SponsorClickedFunction(private val activity: FavoriteArticlesActivity) : (ArticleEntity.Sponsor) -> Unit {
    override fun invoke(sponsor: ArticleEntity.Sponsor) {
        ExternalLinkOpener.open(activity, sponsor.url)
    }
}
