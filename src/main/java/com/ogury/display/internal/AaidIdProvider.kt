/*
 * Each call reads the context from source.adPreferences, passes it to InternalCore.getAaid and
 * returns that result's id.
 */
package com.ogury.display.internal

import com.ogury.core.internal.InternalCore

internal class AaidIdProvider(private val source: PermissionGuard) : () -> String? {

    override fun invoke(): String? {
        return InternalCore.getAaid(source.adPreferences.context).id
    }
}
