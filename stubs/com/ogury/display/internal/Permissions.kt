// Stand-in for the Ogury SDK's permission and device-state layer (com.ogury.display.internal), which
// no registry serves: the permission masks (with no remote config, ad sync and SDK tracking may do
// everything, and nothing is allowed for a child), the SDK's preferences (a child under COPPA or
// under the GDPR consent age), and the stores PermissionGuard reads.
package com.ogury.display.internal

import android.content.Context
import android.os.Build
import org.json.JSONObject
import java.util.Locale

internal enum class PermissionType { AD_REQUEST, AD_SYNC, SDK_TRACKING }

internal object PermissionConstants {
    class Mask(val allowedMask: Int) {
        val mask: Int get() = allowedMask
    }

    class Permissions(val adSync: Mask, val sdkTracking: Mask, val underAge: Mask)

    var permissions = Permissions(Mask(Int.MAX_VALUE), Mask(Int.MAX_VALUE), Mask(0))
}

/** A permission is one bit; this is its place in a mask. */
internal fun permissionBitIndex(permission: Int): Int = Integer.numberOfTrailingZeros(permission)

internal object Preferences {
    private val values = mutableMapOf<String, Any?>()

    operator fun get(key: String): Any? = values[key]

    operator fun set(key: String, value: Any?) {
        values[key] = value
    }
}

internal class PendingSignature(val context: Context)

internal class DeviceStateStore(val context: Context) {
    fun build(): JSONObject = JSONObject()
        .put("model", Build.MODEL)
        .put("os_version", Build.VERSION.RELEASE)
        .put("locale", Locale.getDefault().toLanguageTag())
}
