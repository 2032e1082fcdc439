/*
 * Serializable exposure span given as a Long count of units, which defaults to zero seconds.
 */
package io.fenteno.models

import kotlinx.serialization.Serializable

@Serializable
data class ExposureWindow(
    val unit: ExposureUnit = ExposureUnit.SECONDS,
    val value: Long = 0L
)
