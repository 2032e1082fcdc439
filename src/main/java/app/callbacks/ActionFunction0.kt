/*
 * Dispatches a no-argument callback chosen by kind on one stored receiver. Kind 0 disables the
 * universe fragment's swipe-to-refresh and refreshes its view model. Kind 1 calls a static method
 * of the cancellation fragment. Kind 2 returns the receiver unchanged, and any other kind loads
 * the next favorite-articles page.
 */
package app.callbacks

import app.universe.binding.UniverseFragmentBinding

class ActionFunction0(
    @JvmField val receiver: Any?,
    @JvmField val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        val b = receiver
        return when (kind) {
            0 -> {
                val f = b as fr.torrolix.midezo.clone.ui.universe.UniverseFragment
                // The swipe control is switched off before the refresh starts, and ValueFunction0
                // kind 0 switches it back on.
                if ((f.binding!! as UniverseFragmentBinding).swipeRefresh.isEnabled) (f.binding!! as UniverseFragmentBinding).swipeRefresh.isEnabled = false
                f.viewModel.refresh(true, false)
                Unit
            }
            1 -> io.fenteno.views.subscriptions.tv.PLYSubscriptionCancellationTvFragment.c(b as io.fenteno.views.subscriptions.tv.PLYSubscriptionCancellationTvFragment)
            2 -> b
            else -> {
                (b as fr.torrolix.midezo.clone.ui.profile.favorite_articles.FavoriteArticlesActivity)
                    .viewModel.let { it.loadPage(it.state.value.page + 1, false) }
                Unit
            }
        }
    }
}
