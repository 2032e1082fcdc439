/*
 * Runs one of four unrelated actions on an untyped target, chosen by an index fixed at
 * construction, and returns the result as Any. Index 0 reads a pixel dimension, 1 wraps a cache
 * store, and any index above 2 hides a loading indicator and returns Unit.
 */
package app.actions

import app.cache.CacheManagerWrapper
import fr.torrolix.midezo.clone.R
import kit.Kit as CoreModule
import fr.torrolix.midezo.clone.ui.storage.LocalDataActivity
import io.fenteno.views.presentation.PLYPresentationView

/** Runs one of several small actions on [target], chosen by [index]. */
class SwitchActionFunction(
    private val target: Any,
    private val index: Int
) : () -> Any {

    override fun invoke(): Any {
        // Each branch casts the target to the type it expects, so pairing an index with the wrong
        // target throws ClassCastException.
        return when (index) {
            0 -> (target as ItemAdapter.ItemHolder).host.resources.getDimensionPixelSize(R.dimen.action_item_space)
            1 -> CacheManagerWrapper((target as CoreModule).cacheStore)
            2 -> PLYPresentationView.a(target as PLYPresentationView)
            else -> {
                (target as LocalDataActivity).setLoadingVisible(false)
                Unit
            }
        }
    }
}
