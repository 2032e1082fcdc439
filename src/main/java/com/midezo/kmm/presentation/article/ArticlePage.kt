/*
 * Serializable UI model carrying one page of article entities and a flag saying whether another
 * page follows.
 */
package com.midezo.kmm.presentation.article

import com.midezo.kmm.logic.article.ArticleEntity
import kotlinx.serialization.Serializable
import model.UiModel

@Serializable
data class ArticlePage(
    val page: Int,
    val hasNext: Boolean,
    val items: List<ArticleEntity>
) : UiModel
