/*
 * Holds an issue's cover URL, release date, number, page and title as a PARENT_ISSUE item, and any
 * of them may be null.
 */
package com.evdarix.onereader.feature.article.model

import app.article.ArticleAdapter.ArticleItem
import app.article.ArticleAdapter.ItemType
import java.util.Date

data class ArticleParentIssueModel(
    val coverUrl: String?,
    val releaseDate: Date?,
    val number: String?,
    val page: Int?,
    val title: String?
) : ArticleItem(type = ItemType.PARENT_ISSUE)
