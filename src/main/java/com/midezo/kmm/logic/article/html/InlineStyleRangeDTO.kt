/*
 * Inline style span under construction; length stays null until its closing tag sets it.
 */
package com.midezo.kmm.logic.article.html

import com.midezo.kmm.logic.article.html.TextBlock.InlineStyleRange.InlineStyle

internal data class InlineStyleRangeDTO(
    val startIndex: Int,
    var length: Int?,
    val inlineStyle: InlineStyle,
    val extras: Map<String, String>
)
