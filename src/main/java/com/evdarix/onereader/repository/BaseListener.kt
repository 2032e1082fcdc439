/*
 * Callback contract delivering either a typed result or a ReaderError.
 */
package com.evdarix.onereader.repository

import com.evdarix.onereader.data.error.ReaderError

interface BaseListener<T> {

    fun onSuccessListener(result: T)

    fun onFailure(error: ReaderError)

}
