/*
 * Runs an action only when the guard's permission type allows the given permission bit, and
 * applies an extra under-age mask when the COPPA or GDPR age flag is set. It returns the action's
 * result, or null.
 */
package com.ogury.display.internal

import android.content.Context

internal class PermissionGuard(
    private val permissionType: PermissionType,
    private val userStorage: AndroidDevice,
    val adPreferences: PendingSignature,
    val deviceState: DeviceStateStore
) {

    constructor(context: Context, permissionType: PermissionType) : this(
        permissionType = permissionType,
        userStorage = AndroidDevice(context),
        adPreferences = PendingSignature(context),
        deviceState = DeviceStateStore(context)
    )

    fun <R> runIfPermitted(permission: Int, actionIfPermitted: () -> R): R? {
        val permissionMask: Int =
            when (permissionType) {
                // Int.MAX_VALUE sets bits 0 to 30, so every bit index in that range passes.
                PermissionType.AD_REQUEST -> Int.MAX_VALUE
                PermissionType.AD_SYNC -> PermissionConstants.permissions.adSync.allowedMask
                PermissionType.SDK_TRACKING -> PermissionConstants.permissions.sdkTracking.mask
            }
        // each permission is a single bit of the mask
        val isPermitted = (permissionMask shr permissionBitIndex(permission)) and 1
        // A missing or non-true preference counts as false.
        val isChildUnderCoppa = Preferences["IS_CHILD_UNDER_COPPA"] == true
        val isRestrictionPermittedForChild =
            isChildUnderCoppa || Preferences["IS_UNDER_AGE_OF_GDPR_CONSENT"] == true
        val isPermittedForChild =
            if (isRestrictionPermittedForChild) {
                // Both masks must have the bit set; for example, mask 0b0110 and bit 1 give (6 shr
                // 1) and 1 = 1.
                isPermitted and ((PermissionConstants.permissions.underAge.allowedMask shr permissionBitIndex(permission)) and 1)
            } else {
                isPermitted
            }
        // A null return also comes from an action that itself returns null.
        return when {
            isPermittedForChild == 1 -> actionIfPermitted()
            else -> null
        }
    }
}
