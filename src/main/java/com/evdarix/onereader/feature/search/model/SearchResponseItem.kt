/*
 * Pairs one result article with its highlight strings from a search.
 */
package com.evdarix.onereader.feature.search.model

data class SearchResponseItem(
    val article: SearchResponseItemArticle,
    val highlights: List<String>
)
