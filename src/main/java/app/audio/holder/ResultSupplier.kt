/*
 * Computes a value on demand for a type code, as a () -> Any?. The codes give a PodcastAdapter
 * built from a PodcastListHolder's three callbacks, the result of
 * PLYSubscriptionDetailTvFragment.k, or an article index argument. Any other code makes an ad
 * block's container visible and returns Unit.
 */
package app.audio.holder

import android.view.View
import article.detail.ArticleDetailFragment
import app.article.blocks.AdBlockViewHolder
import io.fenteno.views.subscriptions.tv.PLYSubscriptionDetailTvFragment

class ResultSupplier(val target: Any, val type: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (type) {
            0 ->  {
                val v = target as PodcastListHolder
                PodcastListHolder.PodcastAdapter(v.onPlayClicked, v.onNextClicked, v.onLastClicked)

            }
            1 -> {
                PLYSubscriptionDetailTvFragment.k(target as PLYSubscriptionDetailTvFragment)

            }
            2 -> {
                (target as ArticleDetailFragment).requireArguments().getInt("ArticleDetailFragment.EXTRA_ARTICLE_INDEX")

            }
            else -> {
                val v = target as AdBlockViewHolder
                val newBinding = v.binding
                val root: View = newBinding.container

                root.visibility = View.VISIBLE
                Unit

            }
        }
    }
}
