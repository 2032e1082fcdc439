/*
 * Describes a slideshow region on a page: its position and size go to Box, the type defaults to
 * SLIDESHOW, and it holds ordered images plus an optional title and description.
 */
package com.evdarix.onereader.data.product

data class SlideShowBox(override val x: Float,
                             override val y: Float,
                             override val width: Float,
                             override val height: Float,
                             override var type: BoxType = BoxType.SLIDESHOW,
                             val imageList: List<SlideShowImage>,
                             val title: String?,
                             val description: String?) : Box(x, y, width, height, type)
