package com.midezo.kmm.logic.article.html

import kotlinx.serialization.Serializable

/** The text of a text block: parsed into [TextBlock]s, or kept as [Html] when it cannot be parsed. */
@Serializable
sealed interface FormatableTextEntity {
    @Serializable
    data class Plain(val blocks: List<TextBlock>, val html: String) : FormatableTextEntity

    @Serializable
    data class Html(val html: String) : FormatableTextEntity
}
