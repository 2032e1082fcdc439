package com.evdarix.onereader.data.product

import com.evdarix.onereader.data.article.IArticle

/**
 * Represents a rectangle box around an article and the article it represents.
 *
 * @param x The x-coordinate of the box in the view, in pixels.
 * @param y The y-coordinate of the box in the view, in pixels.
 * @param width The width of the box in pixels.
 * @param height The height of the box in pixels.
 * @param type The type of the box(optional).
 * @param article The article associated with the box.
 */
data class ArticleBox(
    override val x: Float,
    override val y: Float,
    override val width: Float,
    override val height: Float,
    override var type: BoxType = BoxType.ARTICLE,
    val article: IArticle
) : Box(x, y, width, height, type)
