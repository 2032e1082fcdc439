/*
 * Holds one issue's title, number and date, its articles keyed by UUID, and pages that refer to
 * them by UUID.
 */
package com.evdarix.reader.data.model

import com.google.gson.annotations.SerializedName as b_2
import java.util.Date
import java.util.UUID

/**
 * Elements of rubrics are typed Any.
 */
data class Summary(
    @b_2("title") val title: String,
    @b_2("number") val number: String,
    @b_2("date") val date: Date,
    @b_2("rubrics") val rubrics: List<Any>,
    @b_2("articles") val articles: Map<UUID, Article>,
    @b_2("pages") val pages: List<Page>
)
