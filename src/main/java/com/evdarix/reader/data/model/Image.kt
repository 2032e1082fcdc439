/*
 * Holds an image's href and pixel size, each mapped from its JSON key.
 */
package com.evdarix.reader.data.model

import com.google.gson.annotations.SerializedName as b_2

data class Image(
    @b_2("href") val href: String,
    @b_2("width") val width: Int,
    @b_2("height") val height: Int
)
