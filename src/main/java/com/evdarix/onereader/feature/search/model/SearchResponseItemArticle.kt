package com.evdarix.onereader.feature.search.model

/** The article a search found: its id, title and the page it starts on. */
data class SearchResponseItemArticle(val id: String?, val title: String, val page: Int)
