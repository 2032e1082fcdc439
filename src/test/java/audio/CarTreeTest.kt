package audio

import android.support.v4.media.MediaBrowserCompat
import backend.TestBackend
import backend.idleUntil
import data.AudioRepository
import di.AudioServices
import fr.torrolix.midezo.clone.iaudio.core.car.CarService
import media.BrowserService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The Android Auto tree: root → home/news/playlist → the server's playlists → their episodes. */
@RunWith(RobolectricTestRunner::class)
class CarTreeTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)

    @After
    fun stop() = backend.detach()

    @Test
    fun browseTreeListsTheServersItems() {
        val service = Robolectric.buildService(CarService::class.java).create().get()
        idleUntil { (AudioServices.repository.value as AudioRepository).feed.value.home.isNotEmpty() }

        fun children(id: String): List<Pair<String, Boolean>> {
            var items: List<MediaBrowserCompat.MediaItem>? = null
            service.onLoadChildren(id, BrowserService.Result({ items = it }, {}))
            return items!!.map { it.mediaId!! to it.isPlayable }
        }
        assertEquals(listOf("home" to false, "news" to false, "playlist" to false), children("root"))
        assertEquals(listOf("pl-matin" to false, "pl-culture" to false), children("home"))
        assertEquals(listOf("pl-sport" to false), children("news"))
        assertEquals(listOf("pl-matin", "pl-sport", "pl-culture"), children("playlist").map { it.first })
        assertEquals(listOf("ep-201" to true, "ep-202" to true), children("pl-sport"))
    }
}
