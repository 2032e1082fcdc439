/*
 * Wraps either a payload, a page of data or no data, each with a timestamp, a targeting map and a
 * tracking entity. The create factories stamp the current time, an empty targeting map and a fresh
 * tracking entity. map and withData replace only the payload and keep the rest.
 */
package com.midezo.kmm.logic

import com.midezo.kmm.logic.tracking.TrackingEntity
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tracking.createTrackingEntity

/**
 * The SerialName values of the variants are written as the type discriminator when a ResultWrapper
 * is serialized through this sealed interface.
 */
@Serializable
sealed interface ResultWrapper {

    val tracking: TrackingEntity

    @Serializable
    @SerialName("DATA")
    data class DataResult<T>(
        val date: Instant,
        val targeting: Map<String, String?>,
        override val tracking: TrackingEntity,
        val data: T
    ) : ResultWrapper {

        /**
         * Runs transform once on data, and the new result shares date, targeting and the same
         * tracking entity with this one.
         */
        fun <R> map(transform: (T) -> R): DataResult<R> =
            DataResult(
                date = date,
                targeting = targeting,
                tracking = tracking,
                data = transform(data)
            )

        companion object {
            fun <T> create(data: T): DataResult<T> =
                DataResult(
                    date = Clock.System.now(),
                    targeting = emptyMap(),
                    tracking = createTrackingEntity(),
                    data = data
                )

            /** [data] in place of the result's data; date, targeting and tracking carry over. */
            fun <T, R> withData(result: DataResult<T>, data: R): DataResult<R> = result.map { data }
        }
    }

    /**
     * hasNext compares page times itemsPerPage with the total: page 2 with 10 per page and 25
     * items gives 20 < 25, true; page 3 gives 30 < 25, false.
     */
    @Serializable
    @SerialName("PAGINATED")
    data class PaginatedResult<T>(
        val date: Instant,
        val targeting: Map<String, String?>,
        override val tracking: TrackingEntity,
        val page: Int,
        val itemsPerPage: Int,
        val totalItems: Int,
        val data: T
    ) : ResultWrapper {
        // Optional when serialized; derived from the paging values if absent.
        val hasNext: Boolean = page * itemsPerPage < totalItems
    }

    /**
     * A plain class, not a data class, so two instances are equal only when they are the same
     * object.
     */
    @Serializable
    @SerialName("NO_DATA")
    class NoDataResult(
        val date: Instant,
        val targeting: Map<String, String?>,
        override val tracking: TrackingEntity
    ) : ResultWrapper {
        companion object {
            fun create() =
                NoDataResult(
                    date = Clock.System.now(),
                    targeting = emptyMap(),
                    tracking = createTrackingEntity(),
                )
        }
    }
}
