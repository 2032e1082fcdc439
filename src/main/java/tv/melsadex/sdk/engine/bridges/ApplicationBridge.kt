/*
 * Answers app-level queries from JavaScript. Build, bundle id, name and version are read from
 * DeviceInfoCache right after DeviceInfoCache.load(context), and each returns an empty string when
 * the cached value is null. URL and class checks are worked out locally, without the cache.
 */
package tv.melsadex.sdk.engine.bridges

import deviceinfo.DeviceInfoCache
import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.URLUtil

internal class ApplicationBridge(context: Context) :
    ApplicationBridgeInterface {

    /**
     * Keeps the application context rather than the caller's context, so the bridge does not hold
     * a shorter-lived context.
     */
    private val context = context.applicationContext

    @JavascriptInterface
    override fun build(): String {
        DeviceInfoCache.load(context)
        return DeviceInfoCache.build ?: ""
    }

    @JavascriptInterface
    override fun bundleId(): String {
        DeviceInfoCache.load(context)
        return DeviceInfoCache.bundleId ?: ""
    }

    @JavascriptInterface
    override fun canOpenUrl(url: String): Boolean {
        if (URLUtil.isValidUrl(url)) {
            return true
        }

        if ((url.startsWith("blob://") || url.startsWith("blob:")) && url.contains("http")) {
            return true
        }

        if (url.startsWith("intent:")) {
            return true
        }

        return false
    }

    @JavascriptInterface
    override fun isClassAvailable(className: String) = try {
        // Class.forName loads and initialises the named class; any Exception, such as
        // ClassNotFoundException, yields false.
        Class.forName(className)
        true
    } catch (e: Exception) {
        false
    }

    @JavascriptInterface
    override fun name(): String {
        DeviceInfoCache.load(context)
        return DeviceInfoCache.name ?: ""
    }

    @JavascriptInterface
    override fun version(): String {
        DeviceInfoCache.load(context)
        return DeviceInfoCache.version ?: ""
    }
}
