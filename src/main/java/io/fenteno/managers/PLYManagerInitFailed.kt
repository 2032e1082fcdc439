/*
 * Reports a failed start by passing false and the error to the optional callback.
 */
package io.fenteno.managers

import io.fenteno.models.PLYError

internal fun initFailed(initialized: ((Boolean, PLYError?) -> Unit)?, e: PLYError) {
    initialized?.invoke(false, e)
}
