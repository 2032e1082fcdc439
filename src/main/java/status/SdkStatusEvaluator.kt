package status

import android.os.Build
import app.status.DisableStatus
import tv.melsadex.sdk.utils.remoteConfig.model.Config
import tv.melsadex.sdk.utils.remoteConfig.model.InternalFeature

/**
 * The remote kill switch (circuit breaker): a feature of [config] is disabled for this app when its
 * disabledApp list names the bundle id (or "bundleId:appVersion"), its disabledSDKs list the SDK
 * version, or its disabledOS list the Android API level. A missing config or feature disables nothing.
 */
internal class SdkStatusEvaluator(
    private val appVersion: String,
    private val bundleId: String,
    private val sdkVersion: String,
    private val config: Config?,
    private val osVersion: String = Build.VERSION.SDK_INT.toString(),
) {
    /** Whether the SDK may place ads at all (the "main" feature). */
    val disableStatus: DisableStatus get() = evaluate(config?.main)

    val crashReportingStatus: DisableStatus get() = evaluate(config?.crashReporter)

    private fun evaluate(feature: InternalFeature?): DisableStatus = when {
        feature == null -> DisableStatus()
        feature.disabledApp?.and.orEmpty().any { it == bundleId || it == "$bundleId:$appVersion" } ->
            DisableStatus(true, "Disabled for app $bundleId $appVersion")
        feature.disabledSDKs?.and.orEmpty().contains(sdkVersion) -> DisableStatus(true, "Disabled for SDK $sdkVersion")
        feature.disabledOS?.and.orEmpty().contains(osVersion) -> DisableStatus(true, "Disabled for Android API $osVersion")
        else -> DisableStatus()
    }
}
