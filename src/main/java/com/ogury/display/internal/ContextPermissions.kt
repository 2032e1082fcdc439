/*
 * Tells whether the named permission is granted to this process or its IPC caller.
 */
package com.ogury.display.internal

import android.content.Context
import android.content.pm.PackageManager

internal fun Context.hasPermission(permission: String) =
    checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
