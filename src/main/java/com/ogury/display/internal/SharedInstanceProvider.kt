/*
 * Each call returns whatever AdCoreHolder.instance holds at that moment, which may be null.
 */
package com.ogury.display.internal

internal object SharedInstanceProvider : () -> AdCore? {

    override fun invoke(): AdCore? {
        return AdCoreHolder.instance
    }
}
