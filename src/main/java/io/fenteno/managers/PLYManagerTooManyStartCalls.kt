/*
 * Fails the start callback with a configuration error about repeated start calls.
 */
package io.fenteno.managers

import io.fenteno.models.PLYError

internal fun tooManyStartCalls(initialized: ((Boolean, PLYError?) -> Unit)?) {
    initialized?.invoke(false, PLYError.Configuration.apply { message = "Too many calls to start SDK" })
}
