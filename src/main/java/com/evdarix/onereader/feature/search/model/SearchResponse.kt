/*
 * Holds one search answer: the matching items plus suggested query strings.
 */
package com.evdarix.onereader.feature.search.model

data class SearchResponse(
    val items: List<SearchResponseItem>,
    val suggestions: List<String>
)
