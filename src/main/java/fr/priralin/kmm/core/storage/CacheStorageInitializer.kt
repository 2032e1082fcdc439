/*
 * Startup initializer that makes sure the app cache directory exists and publishes it through the
 * shared KeyValueStorageDir holder before returning that holder.
 */
package fr.priralin.kmm.core.storage

import android.content.Context
import androidx.startup.Initializer

class CacheStorageInitializer : Initializer<KeyValueStorageDir.Holder> {
    override fun dependencies(): List<Class<out Initializer<*>?>?> = emptyList()

    /**
     * @throws RuntimeException if cache directory cannot be created
     */
    override fun create(context: Context): KeyValueStorageDir.Holder {
        val cacheDir = context.cacheDir
        // mkdirs runs only when the directory is absent, and a false result aborts startup.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw RuntimeException("Couldn't create folder for cache " + cacheDir.absolutePath)
        }
        KeyValueStorageDir.Holder.directory = cacheDir
        return KeyValueStorageDir.Holder
    }
}
