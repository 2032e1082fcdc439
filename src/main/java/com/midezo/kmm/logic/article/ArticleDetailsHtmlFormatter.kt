/*
 * Acts as a function object that rewrites a whole ArticleDetailsEntity, applying the same HTML
 * conversion to its header and to each body block.
 */
package com.midezo.kmm.logic.article

import com.midezo.kmm.logic.article.html.HtmlTextParser

// Replaces HTML text blocks with parsed text; HTML blocks that cannot be parsed are dropped.
object ArticleDetailsHtmlFormatter: (ArticleDetailsEntity) -> ArticleDetailsEntity {

    override fun invoke(article: ArticleDetailsEntity): ArticleDetailsEntity {
        // If the header fails to parse, the result has no header; a null header stays null because
        // the type check fails.
        val header = article.header.let { header ->
            if (header is ArticleBlockEntity.TextHtml) {
                HtmlTextParser.parseHtmlOrPlain(header.html)?.let { ArticleBlockEntity.Text(it) }
            } else header
        }
        // Keeps the order of the surviving blocks; for example, three blocks whose middle HTML
        // yields null become two.
        val blocks = article.blocks.mapNotNull { block ->
            if (block is ArticleBlockEntity.TextHtml) {
                HtmlTextParser.parseHtmlOrPlain(block.html)?.let { ArticleBlockEntity.Text(it) }
            } else block
        }

        // Every other field is carried over unchanged by copy.
        return article.copy(
            header = header,
            blocks = blocks
        )
    }
}
