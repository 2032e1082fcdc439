/*
 * Bundles the settings, device, network, id and permission helpers used for ad sync; the Context
 * constructor builds each one from a single context and sets the permission guard to
 * PermissionType.AD_SYNC.
 */
package com.ogury.display.internal

import android.content.Context

internal class AdSyncComponents(
    val settingsStore: PendingSignature,
    val deviceInfo: DeviceStateStore,
    val networkInfo: AndroidDevice,
    val clock: UuidGenerator,
    val permissionGuard: PermissionGuard
) {

    constructor(
        context: Context
    ) : this(
        settingsStore = PendingSignature(context),
        deviceInfo = DeviceStateStore(context),
        networkInfo = AndroidDevice(context),
        clock = UuidGenerator(),
        permissionGuard = PermissionGuard(context, PermissionType.AD_SYNC)
    )
}
