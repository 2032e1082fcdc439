package com.midezo.kmm.logic.kiosk

import bookmark.BookmarkStore
import fr.priralin.kmm.core.cache.CacheStore

/** Another version's kiosk repository (DefaultSettingsSupplier's last kind builds it); only its constructor is called. */
class KioskRepository(val cacheStore: CacheStore, val bookmarks: BookmarkStore)
