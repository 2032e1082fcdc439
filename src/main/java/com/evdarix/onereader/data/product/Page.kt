/*
 * Holds a page's number and fixed ratio, with a width and height that can be changed.
 */
package com.evdarix.onereader.data.product

data class Page(
    val number: Int,
    val ratio: Float,
    var width: Float,
    var height: Float
)
