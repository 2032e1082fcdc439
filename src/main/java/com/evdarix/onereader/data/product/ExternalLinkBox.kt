package com.evdarix.onereader.data.product

/**
 * Represents a rectangle box around an external link.
 *
 * @param x The x-coordinate of the box in the view, in pixels.
 * @param y The y-coordinate of the box in the view, in pixels.
 * @param width The width of the box in pixels.
 * @param height The height of the box in pixels.
 * @param type The type of the box(optional).
 * @param url The url represented by the link.
 */
data class ExternalLinkBox(
    override val x: Float,
    override val y: Float,
    override val width: Float,
    override val height: Float,
    override var type: BoxType = BoxType.LINK,
    val url: String
) : Box(x, y, width, height, type)
