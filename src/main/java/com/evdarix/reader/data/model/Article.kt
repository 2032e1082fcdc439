/*
 * Describes one article as read from JSON by Gson, with each property bound to its JSON key
 * through the aliased SerializedName annotation.
 */
package com.evdarix.reader.data.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Every property is nullable, so callers must handle null for any field, including page, href and
 * image.
 */
data class Article(
    @b_2("title") val title: String?,
    @b_2("subtitle") val subtitle: String?,
    @b_2("page") val page: Int?,
    @b_2("readingTime") val readingTime: Int?,
    @b_2("articleLayout") val articleLayout: String?,
    @b_2("summaryLayout") val summaryLayout: String?,
    @b_2("abbrev") val abbrev: String?,
    @b_2("rubrics") val rubrics: List<String>?,
    @b_2("href") val href: String?,
    @b_2("hrefJson") val hrefJson: String?,
    @b_2("thumbnail") val thumbnail: String?,
    @b_2("isAdvertisement") val isAdvertisement: Boolean? = false,
    @b_2("image") val image: Image?
)
