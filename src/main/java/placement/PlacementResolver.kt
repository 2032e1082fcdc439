package placement

import adlisteners.AdType
import android.content.Context
import app.status.DisableStatus
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import perf.PerfRemoteLogger
import status.SdkStatusEvaluator
import tv.melsadex.sdk.AdPlacementSettings
import tv.melsadex.sdk.engine.bridges.ApplicationBridge
import tv.melsadex.sdk.engine.bridges.Bridges
import tv.melsadex.sdk.engine.bridges.DeviceBridge
import tv.melsadex.sdk.engine.bridges.LoggerBridge
import tv.melsadex.sdk.engine.bridges.PreferencesBridge
import tv.melsadex.sdk.engine.bridges.SDKBridge
import tv.melsadex.sdk.engine.bridges.UserBridge
import tv.melsadex.sdk.engine.bridges.UtilsBridge
import tv.melsadex.sdk.engine.bridges.network.NetworkBridge
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.remoteConfig.model.Config
import tv.melsadex.sdk.utils.sumologger.SumoLogger

/** What a placement is made with: its script bridges, the remote config and the remote logger. */
internal class SdkConfig(val bridges: Bridges, val config: Config?, val sumoLogger: SumoLogger?)

/**
 * Resolves what a placement needs before it is made; here, the SDK's remote config, which carries
 * its kill switch. The system property midezo.localServerPort points the config host at a server on
 * 127.0.0.1.
 */
internal object PlacementResolver {
    private const val TAG = "PlacementResolver"
    private const val CONFIG_HOST = "https://sdk-config.melsadex.example/"
    private const val CONFIG_PATH = "ads/melsadex/v1/config"

    private fun configUrl(): String =
        System.getProperty("midezo.localServerPort")?.trim()?.toIntOrNull()
            ?.let { "http://127.0.0.1:$it/$CONFIG_PATH" } ?: CONFIG_HOST + CONFIG_PATH

    /** The remote config, or null when it can't be read (then nothing is disabled). Blocking. */
    fun loadConfig(): Config? = try {
        val c = URL(configUrl()).openConnection() as HttpURLConnection
        try {
            c.connectTimeout = 10_000
            c.readTimeout = 10_000
            if (c.responseCode != 200) null else {
                val body = c.inputStream.use { it.readBytes().decodeToString() }
                Config.ConfigConverter.deserialize(JSONObject(body).getJSONObject("data").toString())
            }
        } finally {
            c.disconnect()
        }
    } catch (e: Exception) {
        MelsadexLog.e(TAG, "Error while loading the remote config", e)
        null
    }

    /** The placement's config and bridges, with its kill-switch status. Blocking. */
    fun resolve(context: Context, pid: Int, placementSettings: AdPlacementSettings): Pair<DisableStatus, SdkConfig> {
        val sdkConfig = resolveNative(placementSettings, context, pid, AdType.INREAD)
        val bridges = sdkConfig.bridges
        val status = SdkStatusEvaluator(
            bridges.applicationBridge.version(), bridges.applicationBridge.bundleId(), bridges.sdkBridge.version(), sdkConfig.config
        ).disableStatus
        return status to sdkConfig
    }

    /** Loads the remote config and builds the bridges and remote logger for a placement. Blocking. */
    fun resolveNative(placementSettings: AdPlacementSettings, context: Context, pid: Int, format: AdType): SdkConfig {
        val config = loadConfig()
        val applicationBridge = ApplicationBridge(context)
        val deviceBridge = DeviceBridge(context)
        val sdkBridge = SDKBridge(placementSettings.extras["mediator"])
        val networkBridge = NetworkBridge(context)
        val sumoLogger = SumoLogger.build(config?.main?.collector, format, pid, applicationBridge, deviceBridge, sdkBridge, networkBridge)
        val bridges = Bridges(
            applicationBridge, deviceBridge, LoggerBridge(sumoLogger, PerfRemoteLogger()), networkBridge,
            PreferencesBridge(context), sdkBridge, UserBridge(context), UtilsBridge(context)
        )
        return SdkConfig(bridges, config, sumoLogger)
    }
}
