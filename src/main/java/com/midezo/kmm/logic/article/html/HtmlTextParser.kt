/*
 * Turns a small subset of HTML into a list of TextBlock values, and falls back to the raw HTML
 * when parsing throws. parseHtmlOrPlain wraps parseHtmlToPlain, which keeps finding the first
 * remaining tag, acts on it and then deletes it. Because of this, every recorded index is a
 * position in the final tag-free text. Opening and closing tags build TextBlockDTO entries, each
 * holding InlineStyleRangeDTO spans, in one shared mutable list. After the loop, every entry must
 * have an end index and every span a length, or the parse fails.
 */
package com.midezo.kmm.logic.article.html

import com.midezo.kmm.logic.article.html.TextBlock.BlockStyle
import com.midezo.kmm.logic.article.html.TextBlock.BlockStyle.BLOCKQUOTE
import com.midezo.kmm.logic.article.html.TextBlock.BlockStyle.DEFAULT
import com.midezo.kmm.logic.article.html.TextBlock.BlockStyle.FRAME
import com.midezo.kmm.logic.article.html.TextBlock.BlockStyle.HEADER_1
import com.midezo.kmm.logic.article.html.TextBlock.BlockStyle.HEADER_2
import com.midezo.kmm.logic.article.html.TextBlock.BlockStyle.HEADER_3
import com.midezo.kmm.logic.article.html.TextBlock.BlockStyle.HEADER_4
import com.midezo.kmm.logic.article.html.TextBlock.BlockStyle.HEADER_5
import com.midezo.kmm.logic.article.html.TextBlock.BlockStyle.HEADER_6
import com.midezo.kmm.logic.article.html.TextBlock.BlockStyle.ORDERED_LIST
import com.midezo.kmm.logic.article.html.TextBlock.BlockStyle.UNORDERED_LIST
import com.midezo.kmm.logic.article.html.TextBlock.InlineStyleRange
import errors.HtmlError.HtmlParseException
import errors.HtmlError.UnsupportedHtmlTagException
import kotlin.math.max
import kotlin.math.min
import logging.getLogger

internal object HtmlTextParser {
    /**
     * Returns null for null or blank input. Any throwable from parsing is logged and turned into
     * an Html entity holding the unchanged input; this covers unsupported tags, unbalanced markup
     * and an empty block list.
     */
    fun parseHtmlOrPlain(text: String?): FormatableTextEntity? {
        if (text.isNullOrBlank()) return null
        return try {
            parseHtmlToPlain(text)
        } catch (e: Throwable) {
            getLogger().exception("Failed to turn html to plain text", e)
            FormatableTextEntity.Html(text)
        }
    }

    /**
     * We only implement a small subset of what html supports.
     */
    private fun parseHtmlToPlain(text: String): FormatableTextEntity.Plain {
        // <br> and <br/> are turned into newlines
        var leftOverText = text
            .replace("<br>", "\n")
            .replace("<br/>", "\n")

        val blocks = mutableListOf<TextBlockDTO>()
        // Group 1 is the tag name, with a leading slash for closing tags. Group 2 is everything
        // from the first space up to '>', or an empty string when there are no attributes.
        var changeCheckTargetRegex = Regex("<(.+?)( .+?)?>")
        var matchResult = changeCheckTargetRegex.find(leftOverText)
        while (matchResult != null) {
            val firstGroup = matchResult.groupValues[1]
            val stringifiedAttributes = matchResult.groupValues[2]
            // Index in the text after all earlier tags have been removed, which is where this tag
            // sits in the output text.
            val textIndex = matchResult.range.first
            var success = true

            // check if we end or start a blockStyle
            val endingBlock = firstGroup.startsWith("/")
            val lowerFirstGroup = firstGroup.removePrefix("/").lowercase()
            val targetBlockStyle = getBlockStyleOrNull(lowerFirstGroup)
            if (endingBlock && targetBlockStyle != null) {
                // get the block we want to close
                var blockToChangeIndex = blocks.indexOfLast {
                    // Open inline blocks have a null end index. Block styles get their end index
                    // when created, so they match here only while one of their decorations is
                    // still enabled.
                    it.blockStyle == targetBlockStyle && (it.endIndex == null || (targetBlockStyle.isBlock && it.decorations.any { d -> d.enabled }))
                }
                if (blockToChangeIndex == -1) {
                    // no open block to close: only tolerated for block styles
                    success = targetBlockStyle.isBlock
                } else {
                    // Last character before the closing tag. A closing tag at textIndex 2 gives
                    // endIndex 1, so the later substring(startIndex, endIndex + 1) covers
                    // characters 0 and 1. max keeps a tag at position 0 from giving -1.
                    val endIndex = max(0, textIndex - 1)

                    // set the end index & if needed correct ranges (like lists)
                    val blockToChange = blocks[blockToChangeIndex]
                    blockToChange.endIndex = endIndex
                    if (blockToChangeIndex != 0 && !targetBlockStyle.isBlock) {
                        // Caps every span of the closed block at endIndex + 1 and gives still-open
                        // spans that value, so no span is left without a length once the block
                        // ends.
                        for (i in blockToChange.inlineStyleRanges.indices) {
                            val oldRange = blockToChange.inlineStyleRanges.get(i)
                            blockToChange.inlineStyleRanges.set(
                                index = i,
                                element = oldRange.copy(length = min(oldRange.length ?: endIndex + 1, endIndex + 1))
                            )
                        }

                        blockToChangeIndex-- // look at the block before the closed one

                        // if that block is still open and not a block style, continue it after the closing tag
                        val nextBlockToChange = blocks.getOrNull(blockToChangeIndex)
                        if (nextBlockToChange != null && nextBlockToChange.endIndex == null && !nextBlockToChange.blockStyle.isBlock) {
                            // Splits the enclosing block: this copy, still open, resumes at the
                            // closing tag's position, while the original ends where the inner
                            // block ended.
                            blocks.add(nextBlockToChange.copy(startIndex = textIndex))
                            nextBlockToChange.endIndex = endIndex
                        }
                    } else if (blockToChange.blockStyle.isBlock) {
                        // Only the first enabled decoration is handled for each closing tag.
                        val unusedDecoration = blockToChange.decorations.firstOrNull { it.enabled }
                        if (unusedDecoration != null) { // unused decoration found
                            // disable the decoration for all blocks that come after the blockToChange
                            val disabledDecoration = unusedDecoration.copy(enabled = false)
                            val lastIndex = blocks.lastIndex
                            // Each block after the closed one gets a disabled entry of that
                            // decoration type added to its decoration set.
                            if (blockToChangeIndex < lastIndex) for (i in blockToChangeIndex + 1..lastIndex) {
                                blocks[i] = blocks[i].copy(decorations = blocks[i].decorations + disabledDecoration)
                            }

                            // add a copy of blockToChange starting at the end index, with the decoration enabled
                            val newDecorations =
                                blockToChange.decorations.map { if (it.type == disabledDecoration.type) it.copy(enabled = true) else it }.toSet()
                            // The copy is appended to the end of the list and starts at endIndex,
                            // one position before the closing tag.
                            blocks.add(blockToChange.copy(startIndex = endIndex, decorations = newDecorations))
                        }
                    }
                }
            } else if (endingBlock) {
                // closing inline style
                val inlineStyle = InlineStyleRange.InlineStyle
                    .fromTag(firstGroup.replaceFirst("/", ""))
                    ?: throw UnsupportedHtmlTagException("Unsupported html tag $firstGroup")

                val lastBlock = blocks.lastOrNull()
                if (lastBlock != null) {
                    val rangeToChange = lastBlock.inlineStyleRanges.lastOrNull { it.inlineStyle == inlineStyle }
                    if (rangeToChange != null) {
                        // A span's start is relative to its block, so the length subtracts both
                        // starts. For example, a block at 5, a span at 2 and a closing tag at 10
                        // give length 3. Only the newest span of this style in the last block is
                        // closed.
                        rangeToChange.length = textIndex - lastBlock.startIndex - rangeToChange.startIndex
                    }
                }
                // a closing tag without any block is invalid
                success = lastBlock != null
            } else if (targetBlockStyle != null) {
                // new block
                val block = TextBlockDTO(textIndex, targetBlockStyle, stringifiedAttributes.parseAttributes())
                if (block.blockStyle.isBlock && block.decorations.isEmpty()) {
                    // Block is neither used to change formatting nor to add content. It is unused -> Do not track it
                } else {
                    blocks.add(block)
                }
            } else {
                // inline style
                val inlineStyle = InlineStyleRange.InlineStyle
                    .fromTag(firstGroup)
                    ?: throw UnsupportedHtmlTagException("Unsupported html tag $firstGroup")

                var lastBlock = blocks.lastOrNull()
                if (lastBlock == null) { // Invalid html, but set up a most basic block
                    lastBlock = TextBlockDTO(textIndex, DEFAULT, emptyMap())
                    blocks.add(lastBlock)
                }
                // The span start is stored relative to the owning block's start, and the length
                // stays null until the matching closing tag sets it.
                lastBlock.inlineStyleRanges.add(
                    InlineStyleRangeDTO(
                        startIndex = textIndex - lastBlock.startIndex,
                        length = null,
                        inlineStyle = inlineStyle,
                        extras = stringifiedAttributes.parseAttributes()
                    )
                )
            }

            // An unbalanced closing tag aborts the whole parse, and parseHtmlOrPlain then returns
            // the input as Html.
            if (!success) throw HtmlParseException(text)

            // replaceFirst removes the earliest occurrence, which is this match, since find
            // returned the first tag in leftOverText.
            leftOverText = leftOverText.replaceFirst(matchResult.value, "")
            matchResult = changeCheckTargetRegex.find(leftOverText)
        }

        // set final end index
        if (leftOverText.lastIndex > -1) {
            // The last block is closed at the final character. When the input has text but no
            // tags, blocks is empty and last() throws, which again leads to the Html fallback.
            blocks.last().endIndex = leftOverText.lastIndex
        }

        val textBlocks = blocks.map {
            // Any block still left open here makes the whole input fail to parse.
            val endIndex = it.endIndex ?: throw HtmlParseException(text)
            // Block-style entries carry no text, and neither does an entry whose start equals its
            // end index. Other entries take the inclusive range from startIndex to endIndex. Span
            // lengths become the TextBlock endIndex values, and a span that was never closed fails
            // the parse.
            TextBlock(
                text = if (it.blockStyle.isBlock || it.startIndex == endIndex) "" else leftOverText.substring(it.startIndex, endIndex + 1),
                blockStyle = it.blockStyle,
                inlineStyleRanges = it.inlineStyleRanges.map { range ->
                    TextBlock.InlineStyleRange(
                        startIndex = range.startIndex,
                        endIndex = range.length ?: throw HtmlParseException(text),
                        inlineStyle = range.inlineStyle,
                        extras = range.extras
                    )
                },
                extras = it.extras,
                decorations = it.decorations.toList()
            )
        }
        return FormatableTextEntity.Plain(
            blocks = textBlocks,
            html = text
        )
    }

    /**
     * Maps a lower-cased tag name to its block style. p and li both give DEFAULT, and any other
     * tag is handled as an inline style.
     */
    private fun getBlockStyleOrNull(tag: String): BlockStyle? = when (tag) {
        "h1" -> HEADER_1
        "h2" -> HEADER_2
        "h3" -> HEADER_3
        "h4" -> HEADER_4
        "h5" -> HEADER_5
        "h6" -> HEADER_6
        "p", "li" -> DEFAULT
        "ol" -> ORDERED_LIST
        "ul" -> UNORDERED_LIST
        "div" -> FRAME
        "blockquote" -> BLOCKQUOTE
        else -> null
    }

    /**
     * Collects name="value" pairs from the text after the tag name. The key is a run of non-quote
     * characters before '=', and the value is a run of non-quote characters after an optional
     * opening quote. An empty result becomes emptyMap(), a single pair is copied with toMap(), and
     * larger maps are returned as built.
     */
    private fun String.parseAttributes(): Map<String, String> =
        Regex("([^\"]+)=\"?([^\"]+)(\"\\s)?").findAll(this).associate { it.groupValues[1] to it.groupValues[2] }.run {
            when (this.size) {
                0 -> emptyMap()
                1 -> toMap()
                else -> this
            }
        }
}
