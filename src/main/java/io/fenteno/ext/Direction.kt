/*
 * Two orientations, vertical and horizontal, with no string values attached.
 */
package io.fenteno.ext

import io.fenteno.common.ExcludeGenerated

@ExcludeGenerated
enum class Direction {
    vertical,
    horizontal,
}
