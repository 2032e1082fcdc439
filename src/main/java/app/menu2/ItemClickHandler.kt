/*
 * Handles a callback value according to kind. Kind 0 writes a loading flag into the uiState of
 * MenuViewModel. Kinds other than 0 and 1 open ArticlesActivity for a clicked article. The target
 * must be of the type its kind casts to.
 */
package app.menu2

import android.content.Context
import android.view.View
import app.common.IntentHelper
import com.midezo.kmm.logic.article.ArticleEntity
import fr.torrolix.midezo.clone.ui.article.ArticlesActivity
import ui.state.MenuState

class ItemClickHandler(private val target: Any, private val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val loading = p1 as Boolean
                val viewModel = target as MenuViewModel
                while (true) {
                    val flow = viewModel.uiState
                    val oldValue = flow.value
                    val newValue = oldValue as MenuState
                    // Retries until no other writer has changed uiState between the read and the
                    // compare-and-set; copy receives the flag as its only argument.
                    if (flow.compareAndSet(oldValue, newValue.copy(loading))) {
                        return Unit
                    }
                }
            }
            1 -> {
                // A paywall view's click, merged here by R8; its method is not in the tree and
                // nothing passes this kind.
                throw IllegalArgumentException("kind 1 (paywall view click) is not available")
            }
            else -> {
                val article = p1 as ArticleEntity
                val context = target as Context
                // The article is sent as a one-element list together with index 0.
                IntentHelper.startActivity(context, ArticlesActivity.IntentFactory.createIntent(context, listOf(article), 0), true)
                return Unit
            }
        }
    }
}
