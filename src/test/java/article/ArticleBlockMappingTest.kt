/*
 * Feeds ArticleDetailsDTO blocks through toEntity and ArticleDetailsHtmlFormatter. It then checks
 * the resulting ArticleBlockEntity list and the text that TextBlockRenderer draws from a text
 * block's content. details builds a one-article DTO whose free flag is the only setting that
 * varies. text puts one HTML string into a single text block, formats it and renders it.
 */
package article

import android.text.Spanned
import android.text.style.BulletSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import article.detail.TextBlockRenderer
import com.midezo.kmm.data.article.ArticleBlockDTO
import com.midezo.kmm.data.article.ArticleDTO
import com.midezo.kmm.data.article.ArticleDetailsDTO
import com.midezo.kmm.logic.article.ArticleBlockEntity
import com.midezo.kmm.logic.article.ArticleDetailsHtmlFormatter
import com.midezo.kmm.logic.article.html.FormatableTextEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** How the service's blocks become the reader's blocks and styled text. */
@RunWith(RobolectricTestRunner::class)
class ArticleBlockMappingTest {
    private fun details(free: Boolean, vararg blocks: ArticleBlockDTO) =
        ArticleDetailsDTO(id = "a1", title = "Titre", creationDate = "2025-03-03T06:30:00Z", free = free, blocks = blocks.toList()).toEntity()

    private fun text(html: String): CharSequence {
        // single fails if the formatter drops the block or splits it in two.
        val block = ArticleDetailsHtmlFormatter(details(true, ArticleBlockDTO(type = "text", html = html))).blocks.single()
        return TextBlockRenderer.render((block as ArticleBlockEntity.Text).content)
    }

    @Test
    fun unknownOrIncompleteBlocksAreSkippedAndAPaidArticleEndsWithThePaywall() {
        // Expected outcome, block by block: the verbatim with a blank author keeps its text and
        // gets a null author. The poll, the text with no html and the related block whose article
        // has no title are dropped. The separator stays, and because free is false a PaywallBlock
        // is appended last.
        val entity = details(
            false,
            ArticleBlockDTO(type = "verbatim", text = "Citation", author = " "),
            ArticleBlockDTO(type = "poll"),
            ArticleBlockDTO(type = "text"),
            ArticleBlockDTO(type = "related", articles = listOf(ArticleDTO(id = "x"))),
            ArticleBlockDTO(type = "separator"),
        )
        assertEquals(
            listOf(ArticleBlockEntity.Verbatim(ArticleBlockEntity.Verbatim.Style.BLOCK, "Citation", null), ArticleBlockEntity.Separator, ArticleBlockEntity.PaywallBlock),
            entity.blocks,
        )
    }

    @Test
    fun htmlTextKeepsItsStylesLinksAndListItems() {
        val styled = text("<p>Un <b>grand</b> <a href=\"https://exemple.fr\">lien</a></p><ul><li>premier</li></ul>") as Spanned
        // The paragraph and the list item are joined by one newline with nothing trailing. The
        // span checks below then locate each style by its range in that string.
        assertEquals("Un grand lien\npremier", styled.toString())
        val bold = styled.getSpans(0, styled.length, StyleSpan::class.java).single()
        assertEquals("grand", styled.subSequence(styled.getSpanStart(bold), styled.getSpanEnd(bold)).toString())
        val link = styled.getSpans(0, styled.length, URLSpan::class.java).single()
        assertEquals("https://exemple.fr", link.url)
        assertEquals("lien", styled.subSequence(styled.getSpanStart(link), styled.getSpanEnd(link)).toString())
        val bullet = styled.getSpans(0, styled.length, BulletSpan::class.java).single()
        assertEquals("premier", styled.subSequence(styled.getSpanStart(bullet), styled.getSpanEnd(bullet)).toString())
    }

    @Test
    fun theTextAfterAHeaderInsideAParagraphIsKept() {
        val rendered = text("<p>avant<h3>titre</h3>après</p>").toString()
        // Passing rendered as the message shows the actual text when the check fails.
        assertTrue(rendered, rendered.endsWith("\naprès"))
    }

    @Test
    fun breaksBecomeNewLinesAndAnUnsupportedTagKeepsTheHtml() {
        assertEquals("une\nligne", text("<p>une<br/>ligne</p>").toString())
        // The marquee tag keeps this content as FormatableTextEntity.Html, yet rendering still
        // drops the tag and keeps its text.
        val block = ArticleDetailsHtmlFormatter(details(true, ArticleBlockDTO(type = "text", html = "<p>un <marquee>défilé</marquee></p>"))).blocks.single()
        assertTrue((block as ArticleBlockEntity.Text).content is FormatableTextEntity.Html)
        assertEquals("un défilé", TextBlockRenderer.render(block.content).toString())
    }
}
