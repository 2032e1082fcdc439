package com.midezo.kmm.logic.article.html

import kotlinx.serialization.Serializable

/**
 * One paragraph-level block of a parsed text: its tag-free [text], its [blockStyle], and the inline
 * styles inside it. Inline ranges start relative to the block; [InlineStyleRange.endIndex] holds
 * the range's length.
 */
@Serializable
data class TextBlock(
    val text: String,
    val blockStyle: BlockStyle,
    val inlineStyleRanges: List<InlineStyleRange>,
    val extras: Map<String, String>,
    val decorations: List<Decoration>,
) {
    /** [isBlock] styles only open or close a decoration (a list, a frame); they carry no text. */
    enum class BlockStyle(val isBlock: Boolean) {
        DEFAULT(false),
        HEADER_1(false),
        HEADER_2(false),
        HEADER_3(false),
        HEADER_4(false),
        HEADER_5(false),
        HEADER_6(false),
        BLOCKQUOTE(false),
        ORDERED_LIST(true),
        UNORDERED_LIST(true),
        FRAME(true),
    }

    @Serializable
    data class InlineStyleRange(
        val startIndex: Int,
        val endIndex: Int,
        val inlineStyle: InlineStyle,
        val extras: Map<String, String>,
    ) {
        enum class InlineStyle(private vararg val tags: String) {
            BOLD("b", "strong"),
            ITALIC("i", "em"),
            UNDERLINE("u"),
            STRIKETHROUGH("s", "del"),
            SUPERSCRIPT("sup"),
            SUBSCRIPT("sub"),
            LINK("a"),
            SPAN("span");

            companion object {
                /** The style of an inline tag name (case ignored), or null for a tag not supported. */
                fun fromTag(tag: String): InlineStyle? = tag.lowercase().let { t -> values().firstOrNull { t in it.tags } }
            }
        }
    }

    /** A decoration drawn around blocks: a list marker, a frame or a background; [enabled] while it applies. */
    @Serializable
    data class Decoration(
        val type: DecorationType,
        val enabled: Boolean,
        val isEnd: Boolean,
    ) {
        enum class DecorationType {
            UNORDERED_ELEMENT,
            ORDERED_ELEMENT,
            BORDER,
            BACKGROUND,
        }
    }
}
