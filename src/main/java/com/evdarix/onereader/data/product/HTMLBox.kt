package com.evdarix.onereader.data.product

/**
 * Represents a rectangle box around an HTML fragment.
 *
 * @param x The x-coordinate of the box in the view, in pixels.
 * @param y The y-coordinate of the box in the view, in pixels.
 * @param width The width of the box in pixels.
 * @param height The height of the box in pixels.
 * @param type The type of the box(optional).
 * @param htmlZipFilePath The zipped html file's path.
 * @param htmlFileName The html file's name.
 */
data class HTMLBox(
    override val x: Float,
    override val y: Float,
    override val width: Float,
    override val height: Float,
    override var type: BoxType = BoxType.VIDEO,
    val htmlZipFilePath: String,
    val htmlFileName: String
) : Box(x, y, width, height, type)
