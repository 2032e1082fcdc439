package com.evdarix.onereader.data.product

/** The icon drawn over a box (fractions of the page), with its image once resolved. */
class IconBox(x: Float, y: Float, width: Float, height: Float, val image: String? = null) : Box(x, y, width, height)
