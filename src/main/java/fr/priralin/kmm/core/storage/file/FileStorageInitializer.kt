/*
 * Startup initializer that creates a "downloaded_files" folder under the app's internal files
 * directory if it is absent and publishes it via FileStore.Holder. If the folder can't be made,
 * startup fails with an exception.
 */
package fr.priralin.kmm.core.storage.file

import android.content.Context
import androidx.startup.Initializer
import java.io.File

class FileStorageInitializer : Initializer<FileStore.Holder> {
    override fun dependencies(): List<Class<out Initializer<*>?>?> = emptyList()

    /**
     * @throws RuntimeException if cache directory cannot be created
     */
    override fun create(context: Context): FileStore.Holder {
        val directory = File(context.filesDir, "downloaded_files")
        if (!directory.exists() && !directory.mkdirs()) {
            throw RuntimeException("Couldn't create folder for cache " + directory.absolutePath)
        }
        FileStore.Holder.directory = directory
        return FileStore.Holder
    }

}
