/*
 * Builds the consent repository and picks the script evaluator the SDK will use.
 * createRepositories only forwards its arguments. createJsEngine returns the override given at
 * construction when there is one. Otherwise the configuration decides whether an engine is needed
 * at all, and the device decides between Zipline, WebView and a no-op engine.
 */
package io.didomi.sdk

import android.content.Context
import android.content.SharedPreferences
import io.didomi.sdk.apiEvents.ApiEventsRepository
import kotlinx.coroutines.CoroutineDispatcher

internal class SdkFactory(
    private val jsEngineOverride: ScriptEvaluator? = null,
) {

    /**
     * Arguments are passed by position, so this order must match the ConsentRepository constructor
     * exactly.
     */
    @Suppress("LongParameterList")
    internal fun createRepositories(
        apiEventsRepository: ApiEventsRepository,
        configurationRepository: ConfigManager,
        dcsRepository: DcsRepository,
        eventsRepository: DidomiEventBus,
        googleManager: GoogleManager,
        gppRepository: GppRepository,
        iabStorageRepository: ConsentStorage,
        purposeStatusRepository: ConsentStatusResolver,
        tokenRepository: ConsentTokenStore,
        userStatusRepository: UserStatusRepository,
        vendorRepository: VendorPurposeRepository,
        languagesHelper: TranslationManager,
        sharedPreferences: SharedPreferences,
        coroutineDispatcher: CoroutineDispatcher
    ): ConsentRepository {
        return ConsentRepository(
            apiEventsRepository,
            configurationRepository,
            dcsRepository,
            eventsRepository,
            googleManager,
            gppRepository,
            iabStorageRepository,
            purposeStatusRepository,
            tokenRepository,
            userStatusRepository,
            vendorRepository,
            languagesHelper,
            sharedPreferences,
            coroutineDispatcher
        )
    }

    fun createJsEngine(
        configurationRepository: ConfigManager,
        context: Context,
        contextHelper: ConfigUrls,
        reflectionHelper: ReflectionHelper,
        coroutineDispatcher: CoroutineDispatcher
    ): ScriptEvaluator? {

        // An override wins without reading the configuration, which lets a caller force a specific
        // engine.
        return jsEngineOverride ?: run {
            // A JS engine is only needed if one of these checks passes
            val hasPendingPurposes = configurationRepository.hasPendingPurposes
            val hasConsentString = configurationRepository.hasConsentString
            val hasVendors = configurationRepository.isVendorsEnabled
            // For example, no pending purposes and no vendors but a consent string present still
            // needs an engine.
            val webSdkNeeded = (hasPendingPurposes || hasConsentString || hasVendors)
            // Branch order is the order of preference: Zipline is tried before WebView.
            when {
                webSdkNeeded.not() -> {
                    // No JS engine is needed
                    NoOpJsEngine(false)
                }

                // Availability is checked through reflection, so the library may be absent at
                // runtime.
                ZiplineJsEngine.isAvailable(reflectionHelper) -> {
                    ZiplineJsEngine(coroutineDispatcher)
                }

                contextHelper.isWebSdkSupported() -> {
                    // Zipline is not available,
                    // we fallback to the default WebView implementation
                    WebViewScriptEvaluator(context)
                }

                else -> {
                    // No engine available at all within the current Android version
                    Log.e(
                        "Zipline library is not available, " +
                            "but WebView JS evaluation is not supported on this device. " +
                            "DCS, GPP and GCM features will not work properly."
                    )
                    // Differs from the not-needed case only by its true argument, and comes after
                    // the error log.
                    NoOpJsEngine(true)
                }
            }
        }
    }
}
