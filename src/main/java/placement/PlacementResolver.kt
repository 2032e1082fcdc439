package placement

import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import tv.melsadex.sdk.utils.logger.MelsadexLog
import tv.melsadex.sdk.utils.remoteConfig.model.Config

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
        c.connectTimeout = 10_000
        c.readTimeout = 10_000
        if (c.responseCode != 200) null else {
            val body = c.inputStream.use { it.readBytes().decodeToString() }
            Config.ConfigConverter.deserialize(JSONObject(body).getJSONObject("data").toString())
        }
    } catch (e: Exception) {
        MelsadexLog.e(TAG, "Error while loading the remote config", e)
        null
    }
}
