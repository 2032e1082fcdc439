// Stand-in for the Melsadex ad SDK's script loader (loader.loadAdCoreJs, not in the tree): fetches the
// adCore script of an asset version from the ad server. The system property midezo.localServerPort
// points the host at a server on 127.0.0.1. Blocking; null when the script can't be had.
package loader

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import tv.melsadex.sdk.utils.logger.MelsadexLog

private const val ADCORE_HOST = "https://a.melsadex.example/"
private const val ADCORE_PATH = "ads/melsadex/v1/adcore.js"

fun loadAdCoreJs(assetVersion: String, context: Context): String? = try {
    val host = System.getProperty("midezo.localServerPort")?.trim()?.toIntOrNull()
        ?.let { "http://127.0.0.1:$it/" } ?: ADCORE_HOST
    val c = URL(host + ADCORE_PATH + "?v=" + URLEncoder.encode(assetVersion, "UTF-8")).openConnection() as HttpURLConnection
    c.connectTimeout = 10_000
    c.readTimeout = 10_000
    if (c.responseCode != 200) null else c.inputStream.use { it.readBytes().decodeToString() }
} catch (e: Exception) {
    MelsadexLog.e("AdCoreLoader", "Error while loading the adCore script", e)
    null
}
