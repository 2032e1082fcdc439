/*
 * Holds a profig request body and its optional hash; hashCode mixes both, counting a null hash as
 * 0, while equals stays the generated one.
 */
package com.ogury.display.internal

import org.json.JSONObject

internal data class ProfigRequest(
    val profigRequestBodyHash: String?,
    val profigRequestBody: JSONObject
) {

    override fun hashCode(): Int =
        profigRequestBody.hashCode() * 31 + (profigRequestBodyHash?.hashCode() ?: 0)

    override fun toString(): String =
        "ProfigRequest(profigRequestBody=$profigRequestBody, profigRequestBodyHash=$profigRequestBodyHash)"
}
