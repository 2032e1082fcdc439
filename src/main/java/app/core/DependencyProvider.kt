/*
 * Supplies, per id, either the CacheManager built from CoreModule's storage dir, JSON and cache
 * store (id 0, CoreModule's cacheManager), values read from a screen's intent or arguments,
 * objects created from a screen, or, for any unmatched id, a side effect that hides an ad block.
 */
package app.core

import app.article.blocks.AdBlockViewHolder
import android.view.View
import article.ArticleDetailFragment
import fr.torrolix.midezo.clone.ui.notifications.NotificationsActivity
import fr.torrolix.midezo.clone.ui.onboarding.part1.OnboardingPart1Activity
import fr.priralin.kmm.core.cache.CacheManager
import fr.priralin.kmm.core.storage.StorageDir
import io.fenteno.views.presentation.PLYPresentationFragment
import io.fenteno.views.subscriptions.tv.PLYSubscriptionDetailTvFragment
import kotlinx.serialization.json.Json
import store.CacheStore

// Builds one of several values from the given target, chosen by id.
class DependencyProvider(private val target: Any?, private val id: Int) : () -> Any? {
    override fun invoke(): Any? = when (id) {
        0 -> {
            val core = target as CoreModule
            CacheManager(
                core.storageDir as StorageDir,
                core.articleRepository as Json,
                core.cacheStore as CacheStore,
            )
        }
        // Returns false when the activity was not started with this extra.
        1 -> (target as NotificationsActivity).intent
            .getBooleanExtra("NotificationsActivity.EXTRA_FROM_ON_BOARDING", false)
        2 -> OnboardingPart1Activity.Adapter(target as OnboardingPart1Activity)
        3 -> PLYPresentationFragment.c(target as PLYPresentationFragment)
        4 -> PLYSubscriptionDetailTvFragment.h(target as PLYSubscriptionDetailTvFragment)
        // requireArguments throws if the fragment has no arguments bundle; a bundle without this
        // key yields null.
        5 -> (target as ArticleDetailFragment).requireArguments()
            .getString("ArticleDetailFragment.EXTRA_DATA_BUFFER_KEY")
        else -> {
            // GONE also frees the view's layout space; Unit is returned because this id is used
            // only for its effect.
            val root: View = (target as AdBlockViewHolder).binding.content.root
            root.visibility = View.GONE
            Unit
        }
    }
}
