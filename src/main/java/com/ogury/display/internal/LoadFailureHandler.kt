/*
 * When a load fails, logs the throwable's message on the owning instance and then finishes that
 * instance.
 */
package com.ogury.display.internal

internal class LoadFailureHandler(
    private val owner: AdInstance
) : (Throwable) -> Unit {
    override fun invoke(errorThrowable: Throwable) {
        owner.log("Failed to load (${errorThrowable.message}")
        owner.finish()
    }
}
