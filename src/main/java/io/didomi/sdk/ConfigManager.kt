/*
 * Loads and holds three configurations: the app configuration, the SDK language configuration and
 * the IAB vendor list. The constructor turns initialize parameters into a choice of source and a
 * cache file name. loadConfigs then fetches the app, SDK and vendor configurations in that order
 * through RemoteFilesHelper, each with a cache file and optionally a bundled asset as fallback.
 * updateConfigs can supply configurations beforehand, and the loads reuse any value already set.
 * The getters throw DidomiException until their configuration exists, while regulation and
 * cmpEnabled are computed once, on first access, from the app configuration.
 */
package io.didomi.sdk

import android.content.Context
import com.google.gson.Gson
import io.didomi.sdk.events.ErrorType
import io.didomi.sdk.models.DeviceStorageDisclosures
import io.didomi.sdk.models.InternalVendor

@Suppress("PrivatePropertyName")
internal class ConfigManager(
    private val remoteFilesHelper: RemoteFilesHelper,
    private val contextHelper: ConfigUrls,
    localPropertiesRepository: LocalPropertiesRepository,
    parameters: DidomiInitializeParameters
) {

    companion object ConfigManagerCompanion {
        @Suppress("SpellCheckingInspection")
        private const val DEFAULT_CONFIG_LOCAL_PATH = "didomi_config.json"
        /* 1 hour */
        private const val CONFIG_UPDATE_INTERVAL_S = 60 * 60

        @Suppress("SpellCheckingInspection")
        private const val IAB_CONFIG_CACHE_FILENAME = "didomi_iab_config_v3"
        @Suppress("SpellCheckingInspection")
        private const val IAB_CONFIG_LOCAL_PATH = "didomi_iab_config_v3.json"
        /* 1 week */
        private const val IAB_CONFIG_CACHE_DURATION_S = 60 * 60 * 24 * 7
        @Suppress("SpellCheckingInspection")
        private const val VENDOR_LIST_VERSION = 3

        @Suppress("SpellCheckingInspection")
        private const val CACHE_AND_LOCAL_FILES_EXTENSION = ".json"
    }

    private val apiKey: String
    private var localConfigPath: String?
    private var remoteConfigUrl: String?
    private var disableRemoteConfig: Boolean?
    private val providerId: String?
    private val noticeId: String?
    private val countryCode: String?
    private val regionCode: String?

    private val cacheKey: String

    /**
     * On a connected TV the local path, remote URL and disable flag are all ignored, with a
     * warning if any was set, so the app configuration always comes from the default remote URL.
     * The notice id is taken from tvNoticeId instead of noticeId.
     */
    init {
        this.apiKey = parameters.apiKey
        if (this.contextHelper.isCtv) {
            if (parameters.localConfigurationPath != null ||
                parameters.remoteConfigurationUrl != null ||
                parameters.disableDidomiRemoteConfig) {
                Log.w("TV device detected: Only remote console configuration is allowed")
            }

            this.localConfigPath = null
            this.remoteConfigUrl = null
            this.disableRemoteConfig = false
        } else {
            this.localConfigPath = parameters.localConfigurationPath ?: DEFAULT_CONFIG_LOCAL_PATH
            this.remoteConfigUrl = parameters.remoteConfigurationUrl
            this.disableRemoteConfig = parameters.disableDidomiRemoteConfig
        }
        this.providerId = parameters.providerId
        this.noticeId = if (this.contextHelper.isCtv) {
            parameters.tvNoticeId
        } else {
            parameters.noticeId
        }
        this.countryCode = parameters.countryCode
        // A region code is kept only together with a country code; without a country code it is
        // dropped even when given.
        this.regionCode = if (this.countryCode != null) { parameters.regionCode } else { null }

        // Falls back to 1.0.0 without a stored version. Null parts are joined as the text null, so
        // api key k, no notice, version 1.0.0, no country or region and suffix s give
        // didomi_config_cache_k_null_1.0.0_null_null_s.json; each combination gets its own cache
        // file.
        val sdkVersion = localPropertiesRepository.getSdkVersion() ?: "1.0.0"
        // Name of the cache file of the app configuration
        cacheKey = "didomi_config_cache_${
            listOf(
                apiKey,
                noticeId,
                sdkVersion,
                countryCode,
                regionCode,
                localPropertiesRepository.getCacheKeySuffix()).joinToString(separator = "_")
            }$CACHE_AND_LOCAL_FILES_EXTENSION"
    }

    private val gson = Gson()

    /**
     * Set while loading when the app configuration comes from the default console URL, and copied
     * to app.vendors.iab.isUsingDefaultConfig.
     */
    private var usingDefaultConfig = false

    private var sdkConfig: LanguagesSource? = null
    private var iabConfig: VendorConfiguration? = null
    private var appConfig: AppConfiguration? = null

    // Raw JSON of the app configuration
    lateinit var rawAppConfig: String

    // Raw JSON of the IAB configuration
    lateinit var rawIabConfig: String

    fun getApiKey(): String {
        return apiKey
    }

    fun getAppName(): String {
        return getAppConfig().app.name
    }

    fun getAppConfig(): AppConfiguration {
        return appConfig ?: throw DidomiException("Configuration was not loaded", ErrorType.NULL_PROPERTY)
    }

    fun getConsentSettings(): IntegrationsConfiguration.Gpp? {
        return getAppConfig().integrations.gpp
    }

    fun getIabConfig(): VendorConfiguration {
        return iabConfig ?: throw DidomiException("Configuration was not loaded", ErrorType.NULL_PROPERTY)
    }

    fun getSdkConfig(): LanguagesSource {
        return sdkConfig ?: throw DidomiException("Configuration was not loaded", ErrorType.NULL_PROPERTY)
    }

    /**
     * Computed on the first getRegulation call and kept, so a later updateConfigs does not change
     * it; calling it before the app configuration exists throws from getAppConfig.
     */
    private val regulation: Lazy<Regulation> = lazy {
        getRegulation(getAppConfig())
    }

    /**
     * Evaluated once and then fixed: it needs both the app's CMP preference and web SDK support
     * reported by ConfigUrls.
     */
    val cmpEnabled: Boolean by lazy {
        this.getAppConfig().preferences.isCmpEnabled() && this.contextHelper.isWebSdkSupported()
    }

    fun getRegulation(): Regulation {
        return regulation.value
    }

    /**
     * Replaces only the arguments that are non-null and leaves the rest as they are; because the
     * loads reuse existing values, calling this before loadConfigs skips the matching downloads.
     */
    fun updateConfigs(
        appConfiguration: AppConfiguration?,
        newSdkConfig: LanguagesSource?,
        newIabConfig: VendorConfiguration?,
        newAppConfigJson: String?,
        newIabConfigJson: String?
    ) {
        newSdkConfig?.let { sdkConfig = it }
        appConfiguration?.let { appConfig = it }
        newAppConfigJson?.let { rawAppConfig = it }
        newIabConfig?.let { iabConfig = it }
        newIabConfigJson?.let { rawIabConfig = it }
    }

    /**
     * The order matters: the vendor list download reads its CDN and timeout settings from the app
     * configuration, and loadIabConfig normalizes vendors against the SDK configuration. Any
     * exception is logged and rethrown as a DidomiException with CONFIG_FILE_ERROR.
     */
    fun loadConfigs(context: Context) {
        try {
            appConfig = loadAppConfig()

            sdkConfig = getSdkConfigOrLoad(context)

            iabConfig = loadIabConfig()
        } catch (ex: Exception) {
            val message = "Unable to load the configuration for the Didomi SDK"
            Log.e(message, ex)
            throw DidomiException(message, ErrorType.CONFIG_FILE_ERROR, ex)
        }
    }

    private fun loadAppConfig(): AppConfiguration {
        // A configuration that is already present is reused; only its default-config flag is
        // refreshed from the current usingDefaultConfig value.
        this.appConfig?.let {
            updateRemoteFlag(it)
            return it
        }

        this.usingDefaultConfig = false
        // An explicit remote URL wins. Otherwise the default URL is built from the api key,
        // notice, country and region, unless remote configuration is disabled; in that case no URL
        // is given and only the cache file and the local asset are read.
        val remoteFile = when {
            this.remoteConfigUrl != null -> {
                RemoteFile(
                    remoteFileURL = this.remoteConfigUrl,
                    validateRemoteFileAsJSON = true,
                    cacheFileName = cacheKey,
                    fallbackFilePathInAssets = localConfigPath,
                    cacheFileExpirationInSeconds = CONFIG_UPDATE_INTERVAL_S
                )
            }
            this.disableRemoteConfig == false -> {
                this.usingDefaultConfig = true
                val url = contextHelper.getConfigUrl(apiKey, noticeId, countryCode, regionCode)
                RemoteFile(
                    remoteFileURL = url,
                    validateRemoteFileAsJSON = true,
                    cacheFileName = cacheKey,
                    fallbackFilePathInAssets = localConfigPath,
                    cacheFileExpirationInSeconds = CONFIG_UPDATE_INTERVAL_S
                )
            }
            else -> {
                Log.e("The parameter `disableDidomiRemoteConfig` is deprecated, in the future it will be mandatory to create your notice from the console (see https://developers.example/cmp/mobile-sdk/android/setup#from-the-console-recommended for more information).")
                RemoteFile(
                    remoteFileURL = null,
                    validateRemoteFileAsJSON = false,
                    cacheFileName = cacheKey,
                    fallbackFilePathInAssets = localConfigPath,
                    cacheFileExpirationInSeconds = CONFIG_UPDATE_INTERVAL_S
                )
            }
        }

        // rawAppConfig keeps the exact text that is parsed below.
        this.rawAppConfig = this.remoteFilesHelper.getContent(remoteFile) ?: ""

        return (this.gson.fromJson(this.rawAppConfig, AppConfiguration::class.java)).also {
            updateRemoteFlag(it)
        }
    }

    @Throws(DidomiException::class)
    private fun loadIabConfig(): VendorConfiguration {
        // Downloads and parses only when no vendor list was supplied; normalizeVendors runs in
        // both cases and needs the SDK configuration to be set already.
        var iabConfiguration = iabConfig
        if (iabConfiguration == null) {
            rawIabConfig = downloadIabConfig()
            iabConfiguration = parseIabConfig(rawIabConfig)
        }

        iabConfiguration.normalizeVendors(getSdkConfig())

        return iabConfiguration
    }

    @Throws(DidomiException::class)
    private fun downloadIabConfig(): String {
        val useCdn = getAppConfig().app.vendors.iab.shouldUseCdn()
        // The configured timeout is in seconds, so 5 becomes 5000 ms.
        val timeoutInMillis = getAppConfig().app.vendors.iab.timeout * 1000
        // With the CDN there is no asset fallback, and a zero timeout makes the read block until
        // the update completes; without the CDN the bundled vendor list asset is the fallback.
        val remoteFile = RemoteFile(
            remoteFileURL = contextHelper.getVendorListUrl(VENDOR_LIST_VERSION),
            validateRemoteFileAsJSON = true,
            cacheFileName = IAB_CONFIG_CACHE_FILENAME,
            cacheFileExpirationInSeconds = IAB_CONFIG_CACHE_DURATION_S,
            fallbackFilePathInAssets = if (useCdn) null else IAB_CONFIG_LOCAL_PATH,
            isUpdateCacheImmediately = false,
            updateTimeout = timeoutInMillis.toLong(),
            isBlockUntilUpdated = timeoutInMillis == 0 && useCdn
        )
        // A null result is logged and turned into a DidomiException.
        return remoteFilesHelper.getContent(remoteFile) ?: run {
            Log.e("Unable to download the IAB vendors list")
            throw DidomiException("Unable to download the IAB vendors list", ErrorType.CONFIG_FILE_ERROR)
        }
    }

    // Use cached version or load from default asset
    private fun getSdkConfigOrLoad(context: Context): LanguagesSource {
        // Only when none was supplied is the bundled master configuration asset read.
        return sdkConfig ?: loadMasterConfig(context)
    }

    private fun loadMasterConfig(context: Context): ConfigurationTcfV2 {
        return gson.fromJson(context.readAssetText("didomi_master_config.json"), ConfigurationTcfV2::class.java)
    }

    private fun parseIabConfig(iabConfigurationJson: String): VendorConfiguration {
        // The vendor list JSON is parsed as IABConfigurationTCFV2 and returned as
        // VendorConfiguration.
        return (gson.fromJson(iabConfigurationJson, IABConfigurationTCFV2::class.java)) as VendorConfiguration
    }

    private fun updateRemoteFlag(appConfiguration: AppConfiguration) {
        appConfiguration.app.vendors.iab.isUsingDefaultConfig = this.usingDefaultConfig
    }

    /**
     * Fetches a vendor's device storage disclosures with no cache file and no asset fallback. A
     * vendor without a disclosure URL is left untouched. Otherwise it always receives a result,
     * which is null when parsing fails or the parsed disclosures are not valid.
     */
    fun loadDeviceStorageDisclosures(vendor: InternalVendor) {
        val disclosureUrlValue = vendor.deviceStorageDisclosureUrl ?: return
        val remoteFile = RemoteFile(
            remoteFileURL = disclosureUrlValue,
            validateRemoteFileAsJSON = true,
            cacheFileName = null,
            cacheFileExpirationInSeconds = 0,
            fallbackFilePathInAssets = null
        )
        var deviceStorageDisclosures: DeviceStorageDisclosures? = null

        val deviceStorageDisclosureJson = remoteFilesHelper.getContent(remoteFile)
        try {
            deviceStorageDisclosures = gson.fromJson(
                deviceStorageDisclosureJson,
                DeviceStorageDisclosures::class.java
            )
        } catch (e: Exception) {
            Log.e("Error while loading vendor device storage disclosures : $e")
        }

        vendor.applyDeviceStorageDisclosures(deviceStorageDisclosures?.takeIf { it.isValid })
    }
}
