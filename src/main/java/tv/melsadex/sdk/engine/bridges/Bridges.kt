/*
 * Holds one implementation of each of the eight bridge interfaces and registers them on a JsEngine
 * under fixed names. setupInterface pairs each field with its BridgeName string. copy builds a
 * second set that takes the given logger and a fresh NetworkBridge made from the context. copy
 * registers nothing itself, so setupInterface has to be called on the result.
 */
package tv.melsadex.sdk.engine.bridges

import android.content.Context
import jsengine.JsEngine
import tv.melsadex.sdk.engine.bridges.network.NetworkBridge

/**
 * Wrapper all bridges interfaces provided to a JSEngine
 *
 */
internal class Bridges(
    val applicationBridge: ApplicationBridgeInterface,
    val deviceBridge: DeviceBridgeInterface,
    val loggerBridge: LoggerBridgeInterface,
    val networkBridge: NetworkBridgeInterface,
    val preferencesBridge: PreferencesBridgeInterface,
    val sdkBridge: SDKBridgeInterface,
    val userBridge: UserBridgeInterface,
    val utilsBridge: UtilsBridgeInterface
) {

    /**
     * Each value string is the name under which setupInterface passes the matching bridge to
     * addInterface.
     */
    enum class BridgeName(val value: String) {
        APPLICATION("application"),
        DEVICE("device"),
        LOGGER("logger"),
        NETWORK("network"),
        PREFERENCES("preferences"),
        SDK("sdk"),
        USER("user"),
        UTILS("utils")
    }

    /**
     * Only logger and network are replaced. The other six references are shared with this
     * instance, so any state inside them is shared too.
     */
    fun copy(
        context: Context,
        loggerBridge: LoggerBridgeInterface
    ): Bridges {
        return Bridges(
            this.applicationBridge,
            this.deviceBridge,
            loggerBridge,
            NetworkBridge(context),
            this.preferencesBridge,
            this.sdkBridge,
            this.userBridge,
            this.utilsBridge
        )
    }

    /**
     * Makes one addInterface call per field, in the same order as the enum.
     */
    fun setupInterface(jsEngine: JsEngine) {
        jsEngine.addInterface(BridgeName.APPLICATION.value, this.applicationBridge)
        jsEngine.addInterface(BridgeName.DEVICE.value, this.deviceBridge)
        jsEngine.addInterface(BridgeName.LOGGER.value, this.loggerBridge)
        jsEngine.addInterface(BridgeName.NETWORK.value, this.networkBridge)
        jsEngine.addInterface(BridgeName.PREFERENCES.value, this.preferencesBridge)
        jsEngine.addInterface(BridgeName.SDK.value, this.sdkBridge)
        jsEngine.addInterface(BridgeName.USER.value, this.userBridge)
        jsEngine.addInterface(BridgeName.UTILS.value, this.utilsBridge)
    }
}
