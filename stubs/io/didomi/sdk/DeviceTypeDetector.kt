// Stand-in for the consent SDK's io.didomi.sdk.DeviceTypeDetector (not in the tree): a TV UI mode
// gives the TV device type, anything else the mobile one.
package io.didomi.sdk

internal class DeviceTypeDetector(private val isTelevision: Boolean) {

    enum class DeviceType(val code: String) {
        Mobile("sdk-mobile"),
        Ctv("sdk-ctv"),
    }

    fun detect(): DeviceType = if (isTelevision) DeviceType.Ctv else DeviceType.Mobile
}
