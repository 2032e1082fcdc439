/*
 * Each call returns a freshly built device state from the host.
 */
package com.ogury.display.internal

internal class DataProvider(private val host: PermissionGuard) : () -> Any? {
    override fun invoke(): Any? = host.deviceState.build()
}
