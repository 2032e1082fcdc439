/*
 * Resolves a melsadex_reports folder under rootPath and creates it, along with any missing
 * parents, on demand. reportsDir logs a warning and returns null when creation fails.
 */
package storage

import L9.F_2
import tv.melsadex.sdk.utils.logger.MelsadexLog
import java.io.File

class FileStore(@JvmField val rootPath: String) {

    @JvmField
    val reportsLazy: Lazy<F_2> = lazy { F_2(F_2.a_2()) }

    fun reportsDir(): File? {
        val dir = File(rootPath, "melsadex_reports")
        if (!dir.exists() && !dir.mkdirs()) {
            MelsadexLog.w("FileStore", "Couldn't create dir")
            return null
        }
        return dir
    }
}
