/*
 * Bundles a cache store and a kiosk data source into one holder.
 */
package com.midezo.kmm.logic.kiosk

import app.kiosk.KioskDataSource
import fr.priralin.kmm.core.cache.CacheStore as CacheManager

class KioskStore(
    val cacheManager: CacheManager,
    val kioskDataSource: KioskDataSource,
)
