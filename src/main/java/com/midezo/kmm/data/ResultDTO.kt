/*
 * Models serialized responses as a sealed family of DTOs sharing an optional meta, and converts
 * them into ResultWrapper results stamped with the current time, with targeting and tracking
 * copied from meta (empty maps when meta is absent) and the nullable data passed through a
 * caller-supplied transformer.
 */
package com.midezo.kmm.data

import com.midezo.kmm.logic.ResultWrapper
import app.html.DataException
import kotlinx.datetime.Clock
import kotlinx.serialization.Serializable

sealed interface ResultDTO {

    val meta: MetaResultDTO?

    @Serializable
    data class NoDataResultDTO(
        override val meta: MetaResultDTO? = null
    ) : ResultDTO

    @Serializable
    data class PaginatedResultDTO<T>(
        override val meta: MetaResultDTO? = null,
        val data: T? = null
    ) : ResultDTO {
        /**
         * Throws DataException if meta, itemsPerPage or totalItems is missing, before the
         * transformer runs; page comes from the caller, not from meta.
         */
        fun <R> toPaginatedResult(page: Int, transformer: (T?) -> R): ResultWrapper.PaginatedResult<R> =
                ResultWrapper.PaginatedResult<R>(Clock.System.now(),
                meta?.targeting ?: mapOf(),
                meta?.tracking ?: mapOf(),
                page,
                meta?.itemsPerPage ?: throw DataException(this, "missing itemsPerPage"),
                meta?.totalItems ?: throw DataException(this, "missing totalItems"),
                transformer(data))
    }

    @Serializable
    data class DataResultDTO<T>(
        override val meta: MetaResultDTO? = null,
        val data: T? = null
    ) : ResultDTO {
        /**
         * Needs no count fields, so a missing meta never throws here.
         */
        fun <R> toDataResult(transformer: (T?) -> R): ResultWrapper.DataResult<R> =
            ResultWrapper.DataResult<R>(Clock.System.now(),
                meta?.targeting ?: mapOf(),
                meta?.tracking ?: mapOf(),
                transformer(data))
    }

}
