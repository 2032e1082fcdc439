// Stand-in for the user service's list of a reader's bookmarked articles, paged (the ids live in
// UserService, v1/me/articles).
package backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.put

class FavoritesService(private val content: ContentService, private val users: UserService) {

    fun routes() = listOf(
        Route("GET", "/v1/me/articles/list") { r -> synchronized(users) { list(r) } },
    )

    /** The bookmarked articles, the latest bookmark first. */
    private fun list(r: Request): Reply {
        val all = users.session(r).user.articles.reversed().map { content.article(it) }
        val page = r.int("page", 1)
        val size = r.int("itemsPerPage", 10)
        if (page < 1 || size !in 1..50) throw HttpError(400, "page starts at 1, itemsPerPage is 1 to 50")
        return ok(JsonArray(all.drop((page - 1) * size).take(size).map(content::articleDto))) {
            put("totalItems", all.size)
            put("itemsPerPage", size)
            put("page", page)
        }
    }
}
