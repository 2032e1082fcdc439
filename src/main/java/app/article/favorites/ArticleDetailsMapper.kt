/*
 * Returns a copy of the article in which each HTML text block, in the header and in the body,
 * becomes a formatted text block or is removed when parsing yields nothing. For MELODY-sponsored
 * articles a disclaimer block is also inserted into the body.
 */
package app.article.favorites

import com.midezo.kmm.logic.article.ArticleBlockEntity
import com.midezo.kmm.logic.article.ArticleDetailsEntity
import com.midezo.kmm.logic.article.html.HtmlTextParser
import com.midezo.kmm.logic.sponsor.SponsorEntity

/**
 * Turns HTML text blocks into formatted text blocks and, for Melody-sponsored
 * articles, inserts the Melody disclaimer.
 */
class ArticleDetailsMapper : (ArticleDetailsEntity) -> ArticleDetailsEntity {

    override fun invoke(article: ArticleDetailsEntity): ArticleDetailsEntity {
        var headerBlock = article.headerBlock
        // A header whose HTML parses to null becomes a null header rather than staying as HTML.
        if (headerBlock != null && headerBlock is ArticleBlockEntity.TextHtml) {
            val text = HtmlTextParser.parseHtmlOrPlain(headerBlock.html)
            headerBlock = if (text != null) ArticleBlockEntity.Text(text) else null
        }
        val blocks = ArrayList<ArticleBlockEntity>()
        for (block in article.blocks) {
            var converted: ArticleBlockEntity? = block
            if (block is ArticleBlockEntity.TextHtml) {
                val text = HtmlTextParser.parseHtmlOrPlain(block.html)
                converted = if (text != null) ArticleBlockEntity.Text(text) else null
            }
            if (converted != null) {
                blocks.add(converted)
            }
        }
        val mutableBlocks = blocks.toMutableList()
        // A null sponsor never matches, so no disclaimer is added.
        if (article.sponsor?.type == SponsorEntity.Type.MELODY) {
            // The disclaimer goes before the first text block, or first when there is none
            val iterator = mutableBlocks.iterator()
            var index = 0
            while (true) {
                if (!iterator.hasNext()) {
                    index = -1
                    break
                }
                val block = iterator.next()
                if (block is ArticleBlockEntity.Text || block is ArticleBlockEntity.TextHtml) {
                    break
                }
                index++
            }
            // For blocks [Picture, Video, Text] the loop stops at index 2 and the disclaimer lands
            // between Video and Text; with no text block, or an empty list, index is -1 and the
            // disclaimer goes to position 0.
            mutableBlocks.add(if (index != -1) index else 0, ArticleBlockEntity.MelodyDisclaimer)
        }
        return article.copy(headerBlock = headerBlock, blocks = mutableBlocks)
    }
}
