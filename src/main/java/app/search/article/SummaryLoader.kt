/*
 * Loads an issue's summary from the product's folder and turns it into search rows, all in the
 * constructor. Gson parses the JSON once. The pages' article lists are then inverted into a map
 * from article id to page numbers, and that map sets each row's span.
 */
package app.search.article

import com.evdarix.reader.data.model.Summary
import com.google.gson.GsonBuilder
import java.io.File
import offline.store.ContentProduct

/**
 * Reads the product's summary/summary.json: [pages] lists its articles in page order, each with
 * the pages it spans (the summary's pages that name it).
 */
class SummaryLoader(product: ContentProduct) {
    val summary: Summary
    val pages: List<SearchArticle>

    init {
        // Throws IllegalArgumentException when the product's uri has no path.
        val folder = requireNotNull(product.uri.path)
        summary = File(folder, "summary/summary.json").reader().use {
            GsonBuilder().setDateFormat("yyyy-MM-dd").create().fromJson(it, Summary::class.java)
        }
        // E.g. pages 3 and 4 both naming article 7 give 7 → [3, 4], so the row spans pages 3..4.
        val pagesOf = summary.pages.flatMap { page -> page.articles.map { it to page.page } }
            .groupBy({ it.first }, { it.second })
        pages = summary.articles.mapNotNull { (id, article) ->
            val spans = pagesOf[id] ?: listOfNotNull(article.page)
            // An article that no page names and that has no page of its own is left out, so min
            // and max below never see an empty list.
            if (spans.isEmpty()) return@mapNotNull null
            SearchArticle(
                mid = id.toString(),
                title = article.title,
                subtitle = article.subtitle,
                rubric = article.rubrics?.firstOrNull(),
                readingTime = article.readingTime,
                href = article.href?.let { File(folder, it).absolutePath },
                thumbnail = article.thumbnail?.let { File(folder, it).absolutePath },
                firstPage = spans.min(),
                lastPage = spans.max(),
                issueTitle = summary.title,
                issueSubtitle = summary.number,
                isAdvertisement = article.isAdvertisement == true,
            )
        }.sortedBy { it.firstPage }
    }
}
