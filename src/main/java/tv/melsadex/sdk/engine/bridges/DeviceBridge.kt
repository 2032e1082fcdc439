/*
 * Answers device queries from JavaScript. Brand, model identifier, OS name and environment are
 * fixed strings or Build fields, and the two battery values come from system services. Everything
 * else is read from DeviceInfoCache right after load(context), falling back to an empty string, 0,
 * or a density of 1 when the cached value is null. The DP sizes divide pixel sizes by density and
 * truncate the result toward zero.
 */
package tv.melsadex.sdk.engine.bridges

import deviceinfo.DeviceInfoCache
import android.content.Context
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.webkit.JavascriptInterface

internal class DeviceBridge(context: Context) :
    DeviceBridgeInterface {

    private val context = context.applicationContext

    @JavascriptInterface
    override fun batteryLevel(): String {
        // Reads the capacity property, an integer percentage, and returns it as text; if the
        // service lookup gives null, the result is "".
        return (context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager?)?.getIntProperty(
            BatteryManager.BATTERY_PROPERTY_CAPACITY
        )?.toString() ?: ""
    }

    @JavascriptInterface
    override fun batteryPowerSaving(): Boolean {
        return (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isPowerSaveMode
    }

    @JavascriptInterface
    override fun brand(): String = Build.BRAND

    @JavascriptInterface
    override fun carrier(): String {
        DeviceInfoCache.load(context)
        return DeviceInfoCache.carrier ?: ""
    }

    @JavascriptInterface
    override fun country(): String {
        DeviceInfoCache.load(context)
        return DeviceInfoCache.country ?: ""
    }

    @JavascriptInterface
    override fun device(): String {
        DeviceInfoCache.load(context)
        return DeviceInfoCache.device ?: ""
    }

    @JavascriptInterface
    override fun env(): String = "sdk-inapp"

    @JavascriptInterface
    override fun family(): String {
        DeviceInfoCache.load(context)
        return DeviceInfoCache.family ?: ""
    }

    @JavascriptInterface
    override fun language(): String {
        DeviceInfoCache.load(context)
        return DeviceInfoCache.language ?: ""
    }

    @JavascriptInterface
    override fun modelIdentifier(): String = Build.DEVICE

    @JavascriptInterface
    override fun network(): String {
        DeviceInfoCache.load(context)
        return DeviceInfoCache.network ?: ""
    }

    @JavascriptInterface
    override fun os(): String = "Android"

    @JavascriptInterface
    override fun osVersion(): String {
        DeviceInfoCache.load(context)
        return DeviceInfoCache.osVersion ?: ""
    }

    @JavascriptInterface
    override fun screenDensity(): Float {
        DeviceInfoCache.load(context)
        // The fallback of 1 means that dividing by this density leaves pixel values unchanged.
        return DeviceInfoCache.displayMetrics?.density ?: 1f
    }

    @JavascriptInterface
    override fun screenHeight(): Int {
        DeviceInfoCache.load(context)
        return DeviceInfoCache.displayMetrics?.heightPixels ?: 0
    }

    @JavascriptInterface
    override fun screenHeightDP(): Int {
        DeviceInfoCache.load(context)
        // Without display metrics there is no density, so the method returns 0 before it reads the
        // height. Example: heightPixels 2400 at density 2.75 gives 872.7, which truncates to 872.
        val density = DeviceInfoCache.displayMetrics?.density ?: return 0
        DeviceInfoCache.load(context)
        val heightDP = DeviceInfoCache.displayMetrics?.heightPixels

        // A zero or negative height also yields 0.
        return (if (heightDP != null && heightDP > 0) {
            heightDP / density
        } else {
            0f
        }).toInt()
    }

    @JavascriptInterface
    override fun screenWidth(): Int {
        DeviceInfoCache.load(context)
        return DeviceInfoCache.displayMetrics?.widthPixels ?: 0
    }

    @JavascriptInterface
    override fun screenWidthDP(): Int {
        DeviceInfoCache.load(context)
        // Follows the same steps as screenHeightDP. For example, widthPixels 1080 at density 2.75
        // gives 392.7, which truncates to 392.
        val density = DeviceInfoCache.displayMetrics?.density ?: return 0
        DeviceInfoCache.load(context)
        val widthDP = DeviceInfoCache.displayMetrics?.widthPixels

        return (if (widthDP != null && widthDP > 0) {
            widthDP / density
        } else {
            0f
        }).toInt()
    }

    @JavascriptInterface
    override fun userAgent(): String {
        DeviceInfoCache.load(context)
        return DeviceInfoCache.userAgent ?: ""
    }
}
