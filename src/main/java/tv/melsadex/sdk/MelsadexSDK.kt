package tv.melsadex.sdk

import adlisteners.AdType
import android.content.Context
import crashreport.CrashReportingSetup
import disabled.DisabledNativeAdPlacement
import inread.DisabledInReadAdPlacement
import inread.InReadAdPlacementImpl
import nativeads.NativeAdPlacementImpl
import placement.PlacementResolver
import status.SdkStatusEvaluator

@Suppress("unused")
object MelsadexSDK {

    /**
     * SDK version
     *
     * @return current version of SDK
     */
    val sdkVersion = "5.1.4"

    /**
     * Creates an InRead placement
     *
     * @param context an Android context
     * @param pid the placement ID
     * @param placementSettings the configuration that must be applied to the MelsadexAd
     */
    fun createInReadPlacement(context: Context, pid: Int, placementSettings: AdPlacementSettings = AdPlacementSettings.Builder().build()): InReadAdPlacement {

        // When the resolved status is disabled, the caller gets a DisabledInReadAdPlacement
        // carrying the reason, not an exception.
        val (status, sdkConfig) = PlacementResolver.resolve(context, pid, placementSettings)

        return if (status.isDisabled)
            DisabledInReadAdPlacement(status.reason)
        else
            InReadAdPlacementImpl(pid, context, placementSettings, sdkConfig.bridges, sdkConfig.sumoLogger)
    }

    /**
     * Creates a Native placement
     *
     * @param context an Android context
     * @param pid the placement ID
     * @param placementSettings the configuration that must be applied to the MelsadexAd
     */
    fun createNativePlacement(context: Context, pid: Int, placementSettings: AdPlacementSettings = AdPlacementSettings.Builder().build()): NativeAdPlacement {
        val format = AdType.NATIVE
        val sdkConfig = PlacementResolver.resolveNative(placementSettings, context, pid, format)
        val bridges = sdkConfig.bridges
        val config = sdkConfig.config

        // For native placements the disable status is evaluated here, from the app version, the
        // bundle id, the SDK version and the resolved config.
        val sdkStatusEvaluator = SdkStatusEvaluator(bridges.applicationBridge.version(), bridges.applicationBridge.bundleId(), bridges.sdkBridge.version(), config)

        // This runs before the disable check, so crash reporting is configured even when the
        // placement ends up disabled. It is enabled only if the settings allow it and the
        // evaluated crash-reporting status is not disabled.
        CrashReportingSetup.configure(context, config?.crashReporter?.collector, format, pid, enabled = placementSettings.crashReporterEnabled && !sdkStatusEvaluator.crashReportingStatus.isDisabled)

        val disableStatus = sdkStatusEvaluator.disableStatus
        return if (disableStatus.isDisabled)
            DisabledNativeAdPlacement(disableStatus.reason)
        else
            NativeAdPlacementImpl(pid, context, placementSettings, bridges, sdkConfig.sumoLogger)
    }

    /**
     * Creates an external prebid placement
     *
     * @param context an Android context
     * @param placementSettings the configuration that must be applied to the MelsadexAd
     */
    fun createPrebidPlacement(
        context: Context,
        placementSettings: AdPlacementSettings = AdPlacementSettings.Builder().build()
    ): PrebidAdPlacement {

        // Prebid placements have no placement ID, so -1 is passed to the resolver and to the
        // placement alike.
        val (status, sdkConfig) = PlacementResolver.resolve(context, -1, placementSettings)

        return if (status.isDisabled)
            // Both InRead classes are returned here as a PrebidAdPlacement.
            DisabledInReadAdPlacement(status.reason)
        else
            InReadAdPlacementImpl(
                pid = -1,
                context = context,
                placementSettings = placementSettings,
                bridges = sdkConfig.bridges,
                sumoLogger = sdkConfig.sumoLogger
            )

    }
}
