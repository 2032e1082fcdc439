/*
 * Covers both uses of StoryMapper. As a function over a story list, it drops stories it can't map
 * (a web story without a url, an article story holding a bare ArticleDTO) and throws
 * MissingResultException for "stories" when none are left. As an HTTP call validator, it turns a
 * not-found answer into the same exception, naming the requested path.
 */
package stories

import app.html.MissingResultException
import backend.BackendServer
import com.midezo.kmm.data.article.ArticleDTO
import com.midezo.kmm.data.story.StoryDTO
import com.midezo.kmm.logic.story.StoryEntity
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpCallValidator
import io.ktor.client.request.get
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class StoryMapperTest {

    @Test
    fun storiesThatFailToMapAreSkippedAndNoneLeftIsMissingData() {
        val web = StoryDTO(id = "s1", type = "web", url = "https://example.org/story")
        val noUrl = StoryDTO(id = "s2", type = "web")
        val noArticle = StoryDTO(id = "s3", type = "article", article = ArticleDTO(id = "a1"))

        assertEquals(listOf(StoryEntity.Web("s1", "https://example.org/story")), StoryMapper(0)(listOf(web, noUrl, noArticle)))
        val error = assertThrows(MissingResultException::class.java) { StoryMapper(0)(listOf(noUrl, noArticle)) }
        assertEquals("stories", error.what)
    }

    @Test
    fun aNotFoundAnswerFailsAsMissingDataForThePathAskedFor() {
        val server = BackendServer()
        val base = server.start()
        val client = HttpClient(OkHttp) {
            // Here the mapper is invoked with the validator's configuration as receiver rather
            // than with a story list.
            install(HttpCallValidator) { StoryMapper(1)(this) }
        }
        try {
            val error = assertThrows(MissingResultException::class.java) {
                runBlocking { client.get("$base/v1/no-such-stories") }
            }
            assertEquals("/v1/no-such-stories", error.what)
        } finally {
            client.close()
            server.stop()
        }
    }
}
