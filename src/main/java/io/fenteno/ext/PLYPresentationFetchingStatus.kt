/*
 * Internal three-state status of a presentation fetch: standard, fallback or deactivated.
 */
package io.fenteno.ext

import io.fenteno.common.ExcludeGenerated

@ExcludeGenerated
internal enum class PLYPresentationFetchingStatus {
    STANDARD,
    FALLBACK,
    DEACTIVATED,
}
