package kiosk

import com.evdarix.onereader.feature.search.SearchProvider
import com.evdarix.onereader.feature.search.model.SearchResponse
import com.evdarix.onereader.feature.search.model.SearchResponseItem
import com.evdarix.onereader.feature.search.model.SearchResponseItemArticle
import com.evdarix.onereader.repository.ProductRepository
import java.text.Normalizer
import java.util.concurrent.Executors

/**
 * Searches a downloaded issue: an article matches when every word of the query is in its title or
 * lead (case and accents don't count). Each match gives the page the article starts on and the
 * sentences that hold a word.
 */
class KioskSearchProvider(private val repository: ProductRepository) : SearchProvider {

    override fun search(query: String, callback: (Result<SearchResponse>) -> Unit) {
        worker.execute {
            val words = fold(query).split(Regex("\\W+")).filter { it.isNotEmpty() }
            repository.getAllArticles({ articles ->
                val items = articles.filter { a ->
                    val text = fold("${a.title.orEmpty()} ${a.subtitle.orEmpty()}")
                    words.isNotEmpty() && words.all { it in text }
                }.map { a ->
                    val sentences = listOfNotNull(a.title, a.subtitle).flatMap { it.split(Regex("(?<=[.!?])\\s+")) }
                    SearchResponseItem(
                        SearchResponseItemArticle(a.id, a.title.orEmpty(), a.firstPage),
                        sentences.filter { s -> words.any { it in fold(s) } },
                    )
                }
                callback(Result.success(SearchResponse(items, emptyList())))
            }, { error -> callback(Result.failure(error)) })
        }
    }

    private fun fold(s: String) =
        Normalizer.normalize(s, Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "").lowercase()

    companion object {
        private val worker = Executors.newSingleThreadExecutor()
    }
}
