/*
 * Routes a click by the integer a and casts b to match. Value 0 delegates to oc_2.f, and value 1
 * finishes an IAudioPlayActivity. Any other value passes the fragment's current article to the
 * reader listener's share callback, and does nothing if the state, article or listener is null.
 */
package io.didomi.sdk

import android.view.View
import com.evdarix.onereader.feature.article.BaseArticleFragment
import fr.torrolix.midezo.clone.iaudio.ui.IAudioPlayActivity

class N0_2(
    @JvmField val b: Any,
    @JvmField val a: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (a) {
            0 -> oc_2.f(b as oc_2, view)

            1 -> {
                (b as IAudioPlayActivity).finish()
            }

            else -> {
                val fragment = b as BaseArticleFragment
                val articleViewModel = fragment.readerState

                if (articleViewModel != null) {
                    val article = articleViewModel.article
                    if (article != null) {
                        articleViewModel.readerSession.readerListener?.onShareClicked(article)
                    }
                }
            }
        }
    }
}
