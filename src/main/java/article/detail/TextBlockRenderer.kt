/*
 * Builds one styled CharSequence from an article's text. HTML content goes through the platform
 * HTML reader. Plain content is built block by block in one SpannableStringBuilder, with each
 * block's spans laid only over that block's own stretch of text. Header scales, blockquote italics
 * and list bullets come from each block's style and decorations, after its inline spans.
 */
package article.detail

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BulletSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import androidx.core.text.HtmlCompat
import com.midezo.kmm.logic.article.html.FormatableTextEntity
import com.midezo.kmm.logic.article.html.TextBlock
import com.midezo.kmm.logic.article.html.TextBlock.BlockStyle
import com.midezo.kmm.logic.article.html.TextBlock.InlineStyleRange.InlineStyle

/**
 * Turns a text block's content into styled text: one paragraph per [TextBlock], its inline ranges
 * as spans (a link keeps its href), headers larger and bold, blocks inside a list (they carry its decoration) with a bullet. Text the
 * parser left as HTML goes through Android's own HTML reader.
 */
object TextBlockRenderer {
    /**
     * Relative text sizes over the paragraph's normal size, so a HEADER_2 block is drawn at 1.4
     * times the text around it. Styles with no entry get no size change.
     */
    private val headerSizes = mapOf(
        BlockStyle.HEADER_1 to 1.6f, BlockStyle.HEADER_2 to 1.4f, BlockStyle.HEADER_3 to 1.25f,
        BlockStyle.HEADER_4 to 1.15f, BlockStyle.HEADER_5 to 1.1f, BlockStyle.HEADER_6 to 1.05f,
    )

    /**
     * Both branches give a CharSequence the caller can set on a TextView without knowing which
     * kind of content it had.
     */
    fun render(text: FormatableTextEntity): CharSequence = when (text) {
        is FormatableTextEntity.Html -> HtmlCompat.fromHtml(text.html, HtmlCompat.FROM_HTML_MODE_COMPACT).trimEnd()
        is FormatableTextEntity.Plain -> render(text.blocks)
    }

    /** Blocks without text (list or frame markers) add no paragraph. */
    fun render(blocks: List<TextBlock>): CharSequence {
        // Spans are set on this one builder as it grows, so every offset below is an absolute
        // position in the whole output.
        val out = SpannableStringBuilder()
        // Empty blocks are dropped before the loop, so they add neither a paragraph nor a
        // separating newline.
        for (block in blocks.filter { it.text.isNotEmpty() }) {
            // A newline goes only between paragraphs, so the result has no leading or trailing
            // newline.
            if (out.isNotEmpty()) out.append("\n")
            val start = out.length
            out.append(block.text)
            val end = out.length
            for (range in block.inlineStyleRanges) {
                // Inline offsets count from the block's start and are clamped into its own text,
                // so a span can't reach a neighbouring paragraph. A block placed at 10 with 5
                // characters and a range starting at 7 gives from = 15, an empty span.
                val from = (start + range.startIndex).coerceIn(start, end)
                val to = (from + range.endIndex).coerceIn(from, end)
                spanOf(range)?.let { out.setSpan(it, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            }
            // The header size and bold cover the whole paragraph and are set after the inline
            // spans.
            headerSizes[block.blockStyle]?.let {
                out.setSpan(RelativeSizeSpan(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                out.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            if (block.blockStyle == BlockStyle.BLOCKQUOTE) {
                out.setSpan(StyleSpan(Typeface.ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // Any one ordered or unordered list decoration is enough, and both kinds get the same
            // plain bullet.
            if (block.decorations.any { it.type in listTypes }) {
                out.setSpan(BulletSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return out
    }

    private val listTypes = setOf(
        TextBlock.Decoration.DecorationType.UNORDERED_ELEMENT,
        TextBlock.Decoration.DecorationType.ORDERED_ELEMENT,
    )

    private fun spanOf(range: TextBlock.InlineStyleRange): Any? = when (range.inlineStyle) {
        InlineStyle.BOLD -> StyleSpan(Typeface.BOLD)
        InlineStyle.ITALIC -> StyleSpan(Typeface.ITALIC)
        InlineStyle.UNDERLINE -> UnderlineSpan()
        InlineStyle.STRIKETHROUGH -> StrikethroughSpan()
        InlineStyle.SUPERSCRIPT -> SuperscriptSpan()
        InlineStyle.SUBSCRIPT -> SubscriptSpan()
        // The href key is matched after trimming its whitespace. A link with no href gets no span.
        InlineStyle.LINK -> range.extras.entries.firstOrNull { it.key.trim() == "href" }?.let { URLSpan(it.value) }
        // Generic spans carry no styling, so nothing is set for them.
        InlineStyle.SPAN -> null
    }
}
