package io.fenteno.ext

import io.fenteno.models.PLYError

/**
 * Both parameters default to null; implementations inherit these defaults and cannot redeclare
 * them.
 */
interface PLYPresentationFetchedListener {
    /**
     * Your callback method called with the result of a presentation fetch
     *
     * @param presentation [PLYPresentation] instance
     * @param error [PLYError] Error instance or null
     */
    fun onResult(
        presentation: PLYPresentation? = null,
        error: PLYError? = null
    )
}
