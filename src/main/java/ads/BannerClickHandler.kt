/*
 * Adapts a click callback so that, whatever entity is passed, even null, the stored advertising
 * entity is reported.
 */
package ads

import com.midezo.kmm.logic.advertising.AdvertisingEntity

internal class BannerClickHandler(
    private val handler: (AdvertisingEntity) -> Unit,
    private val advertising: AdvertisingEntity
): (AdvertisingEntity?) -> Unit {
    override fun invoke(p1: AdvertisingEntity?) {
        handler.invoke(advertising)
    }
}
