package com.evdarix.onereader.data.product

/** A zone of a page (x, y, width, height as fractions of the page) and what it holds. */
open class Box(
    open val x: Float,
    open val y: Float,
    open val width: Float,
    open val height: Float,
    open var type: BoxType = BoxType.OTHER,
)
