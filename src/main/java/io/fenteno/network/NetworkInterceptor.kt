/*
 * Adds SDK, app, store, user and session headers to each outgoing network request, and throttles
 * repeated calls to a few restricted endpoints. intercept first fills a copy of the request
 * builder through addHeaders, which uses getLanguage for Accept-Language. It then loads the
 * throttle threshold from stored configuration and compares the URL with lastRequest. lastRequest
 * lives in the companion object, so all instances share it, and it is only updated for URLs that
 * urlWithRestriction recognises.
 */
package io.fenteno.network

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import io.fenteno.common.ExcludeGenerated
import io.fenteno.ext.LogLevel
import io.fenteno.ext.PLYLogger
import io.fenteno.ext.Fenteno
import io.fenteno.ext.StoreType
import io.fenteno.managers.PLYManager
import io.fenteno.managers.PLYSessionManager
import io.fenteno.managers.PLYStoreManager
import io.fenteno.storage.PLYStorage
import io.fenteno.storage.userData.PLYUserDataStorage
import io.fenteno.storage.userData.toMinifiedJson
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

@ExcludeGenerated
internal class NetworkInterceptor(
    private val context : Context,
    private val storage : PLYStorage
) : Interceptor {

    /**
     * Starts at the sentinel default and is replaced from configuration on the first intercept. If
     * configuration also holds 1.0, the value is simply read again on later calls.
     */
    private var limitationThreshold: Double = DEFAULT_REQUEST_THRESHOLD

    /**
     * getPackageInfo can throw when the package is not found. Headers added before that point,
     * Accept-Language and X-API-VERSION, stay on the builder, because intercept catches the error
     * and still sends the request.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    private fun addHeaders(request: Request.Builder) {

        request.addHeader("Accept-Language", getLanguage())

        request.addHeader("X-API-VERSION", "4")

        val packageInfo : PackageInfo? = context.packageManager.getPackageInfo(
            context.packageName, 0)
        var packageName = packageInfo?.packageName ?: ""
        // Exactly one package-id header is sent, and its name depends on the store: Huawei,
        // Amazon, or otherwise the Android one. A missing PackageInfo gives an empty value.
        if (PLYStoreManager.storeType == StoreType.HUAWEI_APP_GALLERY) {
            request.addHeader("X-HUAWEI-APP-PACKAGE-ID", packageName)
        } else if (PLYStoreManager.storeType == StoreType.AMAZON_APP_STORE) {
            request.addHeader("X-AMAZON-APP-PACKAGE-ID", packageName)
        } else {
            request.addHeader("X-ANDROID-APP-PACKAGE-ID", packageName)
        }
        val packageInfoActivity = packageInfo?.versionName

        Fenteno.apiKey?.let {
            request.addHeader("X-API-KEY", it)
        }

        packageInfoActivity?.let {
            request.addHeader("X-APPLICATION-VERSION", it)
        }

        request.addHeader("X-SDK-VERSION", "5.2.2")

        Fenteno.sdkBridgeVersion?.let {
            request.addHeader("X-SDK-BRIDGE-VERSION", it)
        }

        request.addHeader("X-APP-TECHNOLOGY", Fenteno.appTechnology.name)
        request.addHeader("X-USER-ANONYMOUS-ID", Fenteno.anonymousUserId)
        request.addHeader("X-SDK-RUNNING-MODE", Fenteno.runningMode.name)

        PLYStoreManager.storeType?.let {
            request.addHeader("X-STORE-NAME", it.toString())
        }

        PLYSessionManager.sessionId?.toString()?.let {
            request.addHeader("X-SESSION-ID", it)
        }

        // X-IS-LOGGED-IN is always set: it is "1", together with X-USER-VENDOR-ID, when an encoded
        // vendor id is stored, and "0" otherwise.
        val userVendorId = storage.vendorUserIdEncoded
        userVendorId?.let {
            request.addHeader("X-USER-VENDOR-ID", it)
            request.addHeader("X-IS-LOGGED-IN", "1")
        } ?: run {
            request.addHeader("X-IS-LOGGED-IN", "0")
        }

        request.addHeader(
            "X-OFFERING",
            PLYUserDataStorage.getInternalDynamicOfferings().toMinifiedJson()
        )
    }

    /**
     * Returns the full locale when it matches a configured regional language, and otherwise only
     * the language code. For example, locale pt_BR normalises to "pt-br" and matches "pt-BR", so
     * "pt_BR" is sent; fr_CA with no match sends "fr".
     */
    private fun getLanguage(): String {
        val currentLocale = PLYManager.language
        val regionalLanguages = storage.configuration.regionalLanguages

        // Check if current locale matches any regional language
        val matchingRegionalLanguage = regionalLanguages.firstOrNull { regionalLanguage ->
            val normalizedRegionalLanguage = regionalLanguage.lowercase()
            val normalizedCurrentLocale = currentLocale.toString().lowercase().replace("_", "-")

            normalizedCurrentLocale == normalizedRegionalLanguage
        }

        // If current locale matches a regional language, use it
        if (matchingRegionalLanguage != null) {
            return currentLocale.toString()
        }

        // Otherwise, map legacy language codes to their current form
        return when {
            // The legacy codes iw, in and ji are sent as he, id and yi.
            currentLocale.language == Locale("iw").language -> Locale("he").toString()
            currentLocale.language == Locale("in").language -> Locale("id").toString()
            currentLocale.language == Locale("ji").language -> Locale("yi").toString()
            else -> currentLocale.language
        }
    }

    /**
     * Returns the first listed fragment that the URL contains, ignoring case, or null if none
     * match. When several fragments match, list order decides which one wins.
     */
    private fun urlWithRestriction(url: String): String? {
        val urlsToRestrict = listOf(
            "configuration",
            "/presentations/",
            "users/transfers"
        )
        var kind: String? = null
        for (urlToRestrict in urlsToRestrict) {
            if (url.contains(urlToRestrict, ignoreCase = true)) {
                kind = urlToRestrict
                break
            }
        }
        return kind
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()

        // Adding headers
        try {
            addHeaders(requestBuilder)
        } catch (t: Throwable) {
            PLYLogger.e("Error building headers", t)
        }

        if (limitationThreshold == DEFAULT_REQUEST_THRESHOLD) {
            limitationThreshold = storage.configuration.requestLimitationThreshold
        }
        
        // Blocks a call to the same URL as the last recorded restricted call when fewer than
        // limitationThreshold milliseconds have passed. Example: configuration is recorded at
        // 10000 with a threshold of 500, and the same URL comes again at 10300; 300 < 500, so
        // TooManyRequestException is thrown and the request is never sent.
        if (lastRequest?.first == chain.request().url.toString() &&
            (System.currentTimeMillis() - (lastRequest?.second ?: 0L)) < limitationThreshold) {
            // Only restricted URLs are ever stored, so a kind is found here. Slashes are stripped,
            // turning "/presentations/" into "presentations".
            val kind = urlWithRestriction(chain.request().url.toString())?.replace("/", "")
            PLYLogger.internalLog("Too many calls on $kind", null, LogLevel.ERROR)
            throw TooManyRequestException("Too many calls on $kind")
        }

        // The timestamp is recorded before proceeding, so it marks the attempt rather than the
        // response. Unrestricted URLs leave lastRequest untouched.
        urlWithRestriction(chain.request().url.toString())?.let {
            lastRequest = Pair(chain.request().url.toString(), System.currentTimeMillis())
        }

        return chain.proceed(requestBuilder.build())
    }

    companion object {
        const val DEFAULT_REQUEST_THRESHOLD = 1.0
        var lastRequest: Pair<String, Long>? = null
    }
}
