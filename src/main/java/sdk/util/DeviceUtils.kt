package sdk.util

/** The device checks of another version's SDK layer, as app.dispatch.TaskRunnable kind 2 calls them. */
abstract class DeviceUtils {
    companion object {
        @JvmStatic external fun isEmulator(): Boolean
    }
}
