/*
 * Storage of files addressed by key. Removal and move report success as a Boolean, and resolvePath
 * maps a key to its path.
 */
package download

import java.io.File

/** Files stored under keys. */
interface FileStorage {
    fun exists(key: String): Boolean
    fun remove(key: String): Boolean
    fun removeIf(predicate: (String) -> Boolean): Boolean
    fun moveFile(oldPath: String, newPath: String): Boolean
    fun getFile(path: String): File
    fun resolvePath(key: String): String
}
