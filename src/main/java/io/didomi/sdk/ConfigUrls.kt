package io.didomi.sdk

import android.annotation.SuppressLint
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.webkit.WebView

/**
 * A class that manages the SDK build and host-app packaged URLs used at runtime.
 */
internal open class ConfigUrls(
    private val context: Context,
    parameters: DidomiInitializeParameters,
    private val localPropertiesRepository: LocalPropertiesRepository
) {
    open val apiUrl = "https://mobile-2361.api.privacy-center.org/"
    open val sdkUrl = "https://sdk.privacy-center.org/"

    open val packageName = context.packageName

    open val sdkVersion = "2.36.1"

    /**
     * Declared above init because init reads isCtv, which reads this delegate; a delegate declared
     * after init would still be null during construction.
     */
    private val deviceSettings by lazy {
        DeviceTypeDetector(
            (context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?)?.currentModeType
                == Configuration.UI_MODE_TYPE_TELEVISION
        ).detect()
    }

    init {
        // Construction fails on a detected TV unless TV support was requested in the parameters.
        if (isCtv && !parameters.androidTvEnabled) {
            throw Exception("TV device detected, but androidTvEnabled parameter is false")
        }
    }

    open val deviceType get() = deviceSettings.code

    val isCtv: Boolean get() = deviceSettings.code == "sdk-ctv"

    /**
     * Returns a boolean indicating if the current device's WebView implementation supports
     * the features we require for displaying the Web SDK content in it.
     */
    @SuppressLint("WebViewApiAvailability")
    open fun isWebSdkSupported(): Boolean {
        // Get the WebView version on the device
        val packageInfoString = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // android.webkit.WebView.getCurrentWebViewPackage was added in API 26 (Android 8.0).
            WebView.getCurrentWebViewPackage()?.versionName
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Look up the WebView package directly on API 24 and 25
            try {
                @Suppress("DEPRECATION")
                context.packageManager?.getPackageInfo("com.google.android.webview", 0)?.versionName
            } catch (e: Exception) {
                // A missing WebView package or a failed lookup yields null, which later becomes
                // version -1.
                e.printStackTrace()
                null
            }
        } else {
            // No WebView version lookup below API 24
            null
        }

        // Parse the WebView version string to get its major version number (the first number).
        // This is just guard that protects against NumberFormatException.
        val webViewVersion = packageInfoString?.takeUnless { it.isBlank() }?.split(".")
            ?.get(0)?.toIntOrNull()
            ?: -1

        // Only the major version counts: "83.0.4103.106" gives 83 and passes; a missing, blank or
        // non-numeric version becomes -1 and fails.
        val isSupported = webViewVersion >= 61

        if (!isSupported) {
            Log.w("Web SDK is not supported by the WebView on this device (version $webViewVersion)")
        }

        return isSupported
    }

    open fun getVendorListUrl(gvlVersion: Int): String {
        return "${sdkUrl}tcf/v${gvlVersion}/vendor-list.json"
    }

    open fun getPurposesUrl(gvlVersion: Int, languageCode: String): String {
        return "${sdkUrl}tcf/v${gvlVersion}/purposes-${languageCode}.json"
    }

    open fun getConfigUrl(apiKey: String, noticeId: String?, country: String?, region: String?): String {
        val builder = StringBuilder()
        // The trailing "&" lets the target parameter follow directly; the version in this query is
        // a literal, separate from sdkVersion.
        builder.append("${sdkUrl}$apiKey/didomi_config.json?platform=${deviceSettings.name}&os=android&version=2.36.1&opts=minTCFVersion:2.3&")
        if (noticeId.isNullOrBlank()) {
            // Config request targeting the app package name
            builder.append("target=$packageName")
        } else {
            // Config request targeting the notice ID
            builder.append("target_type=notice&target=$noticeId")
        }

        builder.append("&config_version=${localPropertiesRepository.getConfigVersion() ?: "1.0.0"}")

        // Country, region and regulation are optional; each adds its own "&" prefix, so omitted
        // ones leave no empty key.
        if (country != null) {
            Log.i("Forcing user country code: $country")
            builder.append("&country=$country")
        }

        if (region != null) {
            Log.i("Forcing user region code: $region")
            builder.append("&region=$region")
        }

        localPropertiesRepository.getRegulation()?.let { regulation ->
            builder.append("&regulation=$regulation")
        }

        return builder.toString()
    }

    @SuppressLint("DiscouragedApi")
    open fun getDrawableId(name: String?): Int {
        // getIdentifier returns 0 when the host package has no drawable with that name.
        return context.resources.getIdentifier(name ?: "", "drawable", context.packageName)
    }
}
