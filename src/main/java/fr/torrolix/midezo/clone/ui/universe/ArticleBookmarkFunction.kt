/*
 * Handles a bookmark tap on an article in UniverseFragment: if a profile is loaded, the bookmark
 * is toggled; otherwise authentication opens for a result.
 */
package fr.torrolix.midezo.clone.ui.universe

import deeplink.openAuthenticationForResult
import com.midezo.kmm.logic.article.ArticleEntity

internal class ArticleBookmarkFunction(private val fragment: UniverseFragment) : (ArticleEntity) -> Unit {
    override fun invoke(article: ArticleEntity) {
        fragment.run {
            // A null profile value counts as signed out.
            if (profileViewModel.profileFlow.value != null) {
                bookmarkViewModel.toggleBookmark(article)
            } else {
                requireContext().openAuthenticationForResult(
                    isOfferPeriode = false, requestCode = 20
                )
            }
        }
    }
}
