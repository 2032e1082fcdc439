/*
 * Tries to read a ViafouraErrorDto from a response, yielding null when the response is not an
 * lk.c_2, when the read gives back another type, or when anything throws.
 */
package com.midezo.kmm.data.comment

import kotlin.reflect.javaType
import kotlin.reflect.typeOf

@OptIn(ExperimentalStdlibApi::class)
internal suspend fun fetchViafouraErrorCoroutine(response: Any?): ViafouraKnownRestExceptionBuilder.ViafouraErrorDto? =
    try {
        (response as? lk.c_2)?.let { container ->
            val type = typeOf<ViafouraKnownRestExceptionBuilder.ViafouraErrorDto>()
            // The same target type is passed three ways: as a Java type, as a class and as a
            // Kotlin type.
            val typeInfo = xk.a_2(
                type.javaType,
                ViafouraKnownRestExceptionBuilder.ViafouraErrorDto::class,
                type
            )
            container.b().a(typeInfo) as? ViafouraKnownRestExceptionBuilder.ViafouraErrorDto
        }
    } catch (e: Throwable) {
        null
    }
