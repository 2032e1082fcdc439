/*
 * Sends sampled error and warning reports as URL-encoded form bodies, POSTed to the configured
 * collector URL through a weakly held network bridge. build assembles fixed app, SDK and device
 * parameters and stores the result in latestInstance, and the next built logger inherits that
 * instance's session id. error and warning both go through log, which adds method, info and event
 * keys before send merges them over the base parameters.
 */
package tv.melsadex.sdk.utils.sumologger

import adlisteners.AdType
import androidx.annotation.Keep
import encoding.urlEncode
import java.lang.ref.WeakReference
import kotlin.random.Random
import tv.melsadex.sdk.engine.bridges.ApplicationBridgeInterface
import tv.melsadex.sdk.engine.bridges.DeviceBridgeInterface
import tv.melsadex.sdk.engine.bridges.NetworkBridgeInterface
import tv.melsadex.sdk.engine.bridges.SDKBridgeInterface
import tv.melsadex.sdk.utils.remoteConfig.model.Collector

internal class SumoLogger(
  private val config: Collector,
  private val networkBridge: WeakReference<NetworkBridgeInterface>,
  internal val baseParams: LinkedHashMap<String, String>,
) {

  /**
   * Decided once per instance: with sampling 0.25, about one instance in four sends anything, and
   * sampling 0 disables sending.
   */
  val enabled = Random.nextDouble() < config.sampling

  private var sessionId: String? = null

  fun send(params: Map<String, String>) {
    if (!enabled) return

    val sessionParam = listOfNotNull(sessionId?.let { "jsV" to it })
    // On duplicate keys the later map wins, so call params override the session and base values,
    // while the base keys keep their order first.
    val finalParams = baseParams + sessionParam + params

    val content = finalParams
      .map { (key, value) -> "${key.urlEncode()}=${value.urlEncode()}" }
      .joinToString("&")

    // If the bridge has been garbage collected, the message is dropped without error.
    networkBridge.get()?.asyncHttpCall(
      method = "POST",
      url = config.url,
      body = content,
      headers = "{}",
      timeout = 30
    )

  }


  fun error(methodName: String, description: String, throwable: Throwable? = null) =
    log(methodName, description, 1, throwable)

  fun warning(methodName: String, info: String, throwable: Throwable? = null) =
    log(methodName, info, 2, throwable)

  // level: 1 = error, 2 = warning
  fun log(methodName: String, info: String, level: Int, throwable: Throwable? = null) {
    // Levels other than 1 and 2 throw NullPointerException before anything is sent.
    var params =
      mapOf("method" to methodName, "info" to info, "event" to when (level) {
        1 -> "error"
        2 -> "warning"
        else -> throw NullPointerException()
      })

    if (throwable != null) {
      params = params + mapOf("exception" to "$throwable - ${throwable.cause ?: ""}")
    }
    send(params)
  }

  @Keep
  companion object {
    var latestInstance: SumoLogger? = null


    internal fun build(
      sumoConfig: Collector?,
      placementFormat: AdType,
      pid: Int,
      applicationBridge: ApplicationBridgeInterface,
      deviceBridge: DeviceBridgeInterface,
      sdkBridge: SDKBridgeInterface,
      networkBridge: NetworkBridgeInterface,
    ): SumoLogger? {


      val sumologger = sumoConfig?.let {
        // Sampling 0.25 gives samp 4, while sampling 0 gives null, which is sent as the text
        // "null".
        val samp = if (it.sampling == 0.0) null else (1 / (it.sampling)).toInt()

        val params = linkedMapOf<String, String>(
          "pid" to pid.toString(),
          "pf" to placementFormat.label,
          "app" to applicationBridge.name(),
          "bundle" to applicationBridge.bundleId(),
          "appv" to applicationBridge.version(),
          "sdk" to sdkBridge.version(),
          "med" to sdkBridge.mediator(),
          "samp" to samp.toString(),
          "os" to deviceBridge.os(),
          "osv" to deviceBridge.osVersion()
        )

        SumoLogger(it, WeakReference(networkBridge), params)
      }

      sumologger?.let {
        // This runs before latestInstance is replaced, so the previous logger's session id carries
        // over; a null config also clears latestInstance.
        it.sessionId = latestInstance?.sessionId
      }

      latestInstance = sumologger
      return sumologger
    }
  }
}
