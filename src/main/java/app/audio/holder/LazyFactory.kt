/*
 * Produces a value on demand for a type code, as a () -> Any? usable with lazy. The codes give a
 * PlaylistAdapter for PlaylistsViewHolder, a SharedPrefsStorage, or a Boolean telling whether a
 * CacheResult is a CacheFailure. One code finishes a MenuFragment's activity and returns Unit; any
 * other code returns the result of PLYSubscriptionDetailTvFragment.i.
 */
package app.audio.holder

import kit.Kit as CoreModule
import fr.torrolix.midezo.clone.ui.menu.MenuFragment
import fr.priralin.kmm.core.cache.CacheResult
import fr.priralin.kmm.core.storage.PreferenceStore
import fr.priralin.kmm.core.storage.SharedPrefsStorage
import io.fenteno.views.subscriptions.tv.PLYSubscriptionDetailTvFragment

/**
 * Arguments come as (target, type), the reverse of ClickListener's order.
 */
class LazyFactory(val target: Any, val type: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (type) {
            0 ->  {
                val v = target as PlaylistsViewHolder
                PlaylistsViewHolder.PlaylistAdapter(v.onPlaylistClicked)

            }
            1 -> {
                val jsonValue = (target as CoreModule).configuration.json
                val prefs = PreferenceStore.Holder.preferences
                SharedPrefsStorage(jsonValue, prefs)
            }
            2 -> {

                (target as CacheResult<*>) is CacheResult.CacheFailure

            }
            3 -> {
                (target as MenuFragment).requireActivity().finish()
                Unit

            }
            else -> {
                PLYSubscriptionDetailTvFragment.i(target as PLYSubscriptionDetailTvFragment)

            }
        }
    }
}
