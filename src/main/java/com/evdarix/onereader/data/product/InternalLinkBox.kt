/*
 * Defines a Box region whose type defaults to INTERNAL_LINK and which carries a target page
 * number.
 */
package com.evdarix.onereader.data.product

internal data class InternalLinkBox(
    override val x: Float,
    override val y: Float,
    override val width: Float,
    override val height: Float,
    override var type: BoxType = BoxType.INTERNAL_LINK,
    val page: Int
) : Box(x, y, width, height, type)
