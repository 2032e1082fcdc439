package pj

import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * The kiosk's file transfers, by [kind]; kind 0, the only one the app makes, downloads issues.
 */
class KioskService(private val kind: Int) {

    /** Downloads [url] into [target] and gives it; any status other than 200 throws. */
    fun download(url: String, target: File): File {
        check(kind == 0) { "No transfer for kind $kind" }
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw java.io.IOException("Download failed (${connection.responseCode}): $url")
            }
            target.parentFile?.mkdirs()
            connection.inputStream.use { input -> target.outputStream().use { input.copyTo(it) } }
            return target
        } finally {
            connection.disconnect()
        }
    }
}
