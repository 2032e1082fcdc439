package com.midezo.kmm.logic.chat

import com.midezo.kmm.data.ResultDTO
import com.midezo.kmm.logic.ResultWrapper

/** The answer's data, mapped by [mapper] to an [R]. */
@Suppress("UNCHECKED_CAST")
internal fun <R> ResultDTO.DataResultDTO<*>.toResult(mapper: (Any?) -> Any?): ResultWrapper.DataResult<R> =
    (this as ResultDTO.DataResultDTO<Any?>).toDataResult { mapper(it) as R }
