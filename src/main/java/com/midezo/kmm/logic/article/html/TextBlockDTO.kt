/*
 * Mutable record of one parsed block: its start in the tag-free text, its style, its end index
 * once closed, its inline spans, its tag attributes and its decorations.
 */
package com.midezo.kmm.logic.article.html

import com.midezo.kmm.logic.article.html.TextBlock.BlockStyle
import com.midezo.kmm.logic.article.html.TextBlock.BlockStyle.ORDERED_LIST
import com.midezo.kmm.logic.article.html.TextBlock.BlockStyle.UNORDERED_LIST
import com.midezo.kmm.logic.article.html.TextBlock.Decoration
import com.midezo.kmm.logic.article.html.TextBlock.Decoration.DecorationType

internal data class TextBlockDTO(
    val startIndex: Int,
    val blockStyle: BlockStyle,
    var endIndex: Int?,
    val inlineStyleRanges: MutableList<InlineStyleRangeDTO>,
    val extras: Map<String, String>,
    val decorations: Set<Decoration>
) {

    /**
     * Builds a block from an opening tag. Block styles are closed at their own start because they
     * carry no text, while other blocks stay open with a null end until their closing tag.
     * Decorations come from the first class token naming a frame or background, both built with
     * the arguments true and false.
     */
    constructor(
        startIndex: Int,
        blockStyle: BlockStyle,
        extras: Map<String, String>
    ) : this(
        startIndex = startIndex,
        blockStyle = blockStyle,
        endIndex = if (blockStyle.isBlock) startIndex else null,
        inlineStyleRanges = mutableListOf(),
        extras = extras,
        decorations = extras
            .mapNotNull { (key, value) ->
                when (key.lowercase()) {
                    "class" -> value.lowercase().split(" ").firstNotNullOfOrNull {
                        when (it) {
                            "body-text--frame" -> DecorationType.BORDER
                            "body-text--background" -> DecorationType.BACKGROUND
                            else -> null
                        }
                    }?.let { Decoration(it, true, false) }

                    else -> null
                }
            }
            .let {
                // Ordered and unordered lists also get a list-element decoration, placed before
                // any class decoration. toSet drops duplicates.
                when (blockStyle) {
                    UNORDERED_LIST -> setOf(Decoration(DecorationType.UNORDERED_ELEMENT, true, false))
                    ORDERED_LIST -> setOf(Decoration(DecorationType.ORDERED_ELEMENT, true, false))
                    else -> emptySet()
                }
                    .plus(it)
            }
            .toSet()
    )
}
