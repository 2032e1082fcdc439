/*
 * Gives UniverseFragment a callable of type (AdvertisingEntity) -> Unit, so it can be passed where
 * an advertising click callback is expected.
 */
package fr.torrolix.midezo.clone.ui.universe

import com.midezo.kmm.logic.advertising.AdvertisingEntity

internal class AdvertisingClickFunction(private val fragment: UniverseFragment) : (AdvertisingEntity) -> Unit {
    override fun invoke(advertising: AdvertisingEntity) {
        fragment.run {
            // Advertising clicks are not handled
        }
    }
}
