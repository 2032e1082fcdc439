/*
 * Collects app and device facts into public fields once per process. load fills them from the
 * package manager, Build, the default Locale, telephony, connectivity and WebSettings, and readers
 * then take the fields directly. bundleId is written last and acts as the loaded flag, so every
 * field stays null until a load call has completed.
 */
package deviceinfo

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.webkit.WebSettings
import java.util.Locale

/** What the ad SDK tells its script about the app and the device, read once from the system. */
object DeviceInfoCache {
    var build: String? = null
    var bundleId: String? = null
    var name: String? = null
    var version: String? = null
    var carrier: String? = null
    var country: String? = null
    var device: String? = null
    var family: String? = null
    var language: String? = null
    var network: String? = null
    var osVersion: String? = null
    var displayMetrics: DisplayMetrics? = null
    var userAgent: String? = null
    var advertisingId: String? = null

    @Synchronized
    fun load(context: Context) {
        // Together with @Synchronized, this check makes repeat calls no-ops. Because bundleId is
        // assigned last, a load that throws midway runs again in full on the next call.
        if (bundleId != null) return
        val app = context.applicationContext
        val info = app.packageManager.getPackageInfo(app.packageName, 0)
        build = info.longVersionCode.toString()
        version = info.versionName
        name = app.applicationInfo.loadLabel(app.packageManager).toString()
        carrier = (app.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName
        country = Locale.getDefault().country
        language = Locale.getDefault().language
        device = Build.MODEL
        family = Build.MANUFACTURER
        osVersion = Build.VERSION.RELEASE
        displayMetrics = app.resources.displayMetrics
        // Reads the active network's capabilities. A missing ConnectivityManager or no active
        // network leaves caps null, which maps network to "none".
        val caps = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.let { it.getNetworkCapabilities(it.activeNetwork) }
        network = when {
            caps == null -> "none"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            else -> "other"
        }
        // Any exception from the WebView user agent lookup leaves userAgent null instead of
        // aborting load.
        userAgent = runCatching { WebSettings.getDefaultUserAgent(app) }.getOrNull()
        bundleId = app.packageName
    }
}
