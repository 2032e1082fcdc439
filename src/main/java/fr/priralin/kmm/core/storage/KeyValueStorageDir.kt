package fr.priralin.kmm.core.storage

import java.io.File

/** The directory of the key/value cache files, set by CacheStorageInitializer. */
class KeyValueStorageDir {
    object Holder {
        /** Assigned by CacheStorageInitializer; reading earlier throws. */
        @Suppress("LateinitUsage")
        lateinit var directory: File
    }
}
