/*
 * Carries article header data as an ArticleAdapter item whose ItemType the caller chooses rather
 * than a fixed one.
 */
package com.evdarix.onereader.feature.article.model

import app.article.ArticleAdapter.ArticleItem
import app.article.ArticleAdapter.ItemType
import com.evdarix.onereader.data.article.ImageContent

/**
 * All fields after isFaceCropEnabled default to null, so a header needs only those two arguments.
 */
data class ArticleNativeHeaderModel(
    override var type: ItemType,
    val isFaceCropEnabled: Boolean,
    val rubric: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val surtitle: String? = null,
    val author: String? = null,
    val readingTime: String? = null,
    val imageContent: ImageContent? = null,
    val issueLogo: String? = null
) : ArticleItem(type)
