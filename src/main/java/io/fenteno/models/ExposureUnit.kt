/*
 * Unit enum whose single constant carries the string seconds as both its value and its serial
 * name.
 */
package io.fenteno.models

import kotlinx.serialization.SerialName

enum class ExposureUnit(val value: String) {
    @SerialName("seconds")
    SECONDS("seconds");
}
