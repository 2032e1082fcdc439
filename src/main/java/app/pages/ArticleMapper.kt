/*
 * toArticles drops advertisements and passes each remaining summary article through toArticle.
 * toArticle builds one ArticleWeb per article.
 */
package app.pages

import app.search.article.SearchArticle
import com.evdarix.onereader.data.article.ArticleImage
import com.evdarix.onereader.data.article.ArticleImageType
import com.evdarix.onereader.data.article.ArticleIssue
import com.evdarix.onereader.data.article.ArticleWeb
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.session.ReaderSettings

/** The summary's articles as the reader's: each opens its page from the issue's folder. */
object ArticleMapper {

    /** No summary gives no article; advertisements are left out. */
    fun toArticles(articles: List<SearchArticle>?, readerSettings: ReaderSettings): List<IArticle> =
        articles.orEmpty().filterNot { it.isAdvertisement }.map { toArticle(it, readerSettings) }

    fun toArticle(article: SearchArticle, readerSettings: ReaderSettings): IArticle = ArticleWeb(
        url = article.href?.let { "file://$it" } ?: "about:blank",
        id = article.mid,
        title = article.title,
        subtitle = article.subtitle,
        rubric = article.rubric,
        readingTime = article.readingTime?.let { "$it min" },
        images = article.thumbnail?.let { mapOf(ArticleImageType.MINI_SUMMARY to ArticleImage(it, null)) }.orEmpty(),
        firstPage = article.firstPage,
        lastPage = article.lastPage,
        issue = ArticleIssue(article.issueTitle, article.issueSubtitle),
        isAdvertisement = article.isAdvertisement,
    )
}
