package com.evdarix.onereader.data.article

/** What goes with an article's image. */
data class ImageContent(val caption: String? = null, val credit: String? = null)
