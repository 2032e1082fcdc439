/*
 * Builds or reuses a ConfigManager, optionally seeds it with preset configurations, then loads its
 * configs. The constructor only stores optional overrides. createConfigurationRepository uses the
 * injected repository when there is one, or else builds one from the helpers. It pushes the preset
 * app, languages and vendor configs into it only while the remote-config flag is on and at least
 * one of them is set. It then always calls loadConfigs(context).
 */
package io.didomi.sdk

import android.annotation.SuppressLint
import android.content.Context

internal open class SdkConfigLoader(
    private val configurationRepository: ConfigManager? = null,
    private val appConfig: AppConfiguration? = null,
    private val appConfigJson: String? = null,
    private val iabConfig: VendorConfiguration? = null,
    private val iabConfigJson: String? = null,
    private val sdkConfig: LanguagesSource? = null
) {

    @SuppressLint("VisibleForTests")
    open fun createConfigurationRepository(
        context: Context,
        contextHelper: ContextHelper,
        localPropertiesRepository: LocalPropertiesRepository,
        parameters: DidomiInitializeParameters,
        remoteFilesHelper: RemoteFilesHelper
    ): ConfigManager {
        return (configurationRepository ?: ConfigManager(
            remoteFilesHelper, contextHelper, localPropertiesRepository, parameters
        )).apply {
            if (SdkFeatureFlags.remoteConfigEnabled.get()) {
                if (appConfig != null || sdkConfig != null || iabConfig != null) {
                    // The vendor config goes through copyTcfConfig, so the manager receives a copy
                    // of the TCF object rather than the constructor's instance.
                    this.updateConfigs(
                        appConfiguration = appConfig,
                        newSdkConfig = sdkConfig,
                        newIabConfig = copyTcfConfig(),
                        newAppConfigJson = appConfigJson,
                        newIabConfigJson = iabConfigJson
                    )
                }
            }
        }.also {
            // This runs after any updateConfigs call, so the injected values are already in place
            // when loading starts.
            it.loadConfigs(context)
        }
    }

    private fun copyTcfConfig(): IABConfigurationTCFV2? {
        // Configs that are not IABConfigurationTCFV2 are passed on as a null tCFConfig.
        return (iabConfig as? IABConfigurationTCFV2)?.copy()
    }
}
