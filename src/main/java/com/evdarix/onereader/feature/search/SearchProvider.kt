/*
 * Runs a search for query text and hands a Result, holding a response or a failure, to a callback.
 */
package com.evdarix.onereader.feature.search

import com.evdarix.onereader.feature.search.model.SearchResponse

interface SearchProvider {
    fun search(query: String, callback: (Result<SearchResponse>) -> Unit)
}
