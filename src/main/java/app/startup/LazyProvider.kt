/*
 * Lazy factory where kind selects the value: 0 gives a one-element list holding a new
 * ConsentModule, 1 loads a drawable with the view holder's context, and any other kind reads a
 * string extra from the activity intent.
 */
package app.startup

import androidx.core.content.ContextCompat
import consent.ConsentModule
import fr.torrolix.midezo.clone.ui.article.ArticlesActivity
import lists.ContentAdapter

/**
 * LazyProvider: supplies a lazily created value, selected by [kind].
 */
class LazyProvider(val target: Any?, val kind: Int) : () -> Any? {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> listOf(ConsentModule())
            1 -> ContextCompat.getDrawable((target as ContentAdapter.ItemViewHolder).context, 2131231363)
            else -> (target as ArticlesActivity).intent.getStringExtra("ArticleActivity.EXTRA_DATA_BUFFER_KEY")
        }
    }
}
