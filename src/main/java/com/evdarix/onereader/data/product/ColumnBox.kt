package com.evdarix.onereader.data.product

/** A box as the box file gives it, before its type is known, with its optional icon. */
class ColumnBox(
    x: Float,
    y: Float,
    width: Float,
    height: Float,
    type: BoxType = BoxType.OTHER,
    val icon: IconBox? = null,
) : Box(x, y, width, height, type)
