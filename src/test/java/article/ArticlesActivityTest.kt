package article

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.core.ContentHandler
import backend.BackendServer
import config.ArticleSettings
import config.AuthInterceptor
import config.Clone
import config.UserHandler
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.article.ArticlesActivity
import kit.Kit
import network.RequestPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import serialization.Serializers
import settings.SettingsProvider
import setup.SetupAction
import urls.UrlBuilder

/** The reader opened on an article id shows what the stand-in backend holds for it. */
@RunWith(RobolectricTestRunner::class)
class ArticlesActivityTest {
    private val server = BackendServer()
    private val base = server.start()
    private val app = RuntimeEnvironment.getApplication()

    init {
        val settings = SettingsProvider(app)
        System.setProperty(ArticleSettings.LOCAL_SERVER_PORT_PROPERTY, base.substringAfterLast(':'))
        ArticleSettings.config = Clone.CORSE_MATIN.config
        ArticleSettings.environment = ArticleSettings.Environment.PROD
        ArticleSettings.settingsProvider = settings
        Serializers.configure(SetupAction(1))
        val interceptor = AuthInterceptor(settings)
        val services = LinkedHashMap<String, Kit.ServiceConfig>()
        services[Kit.REST_CONTENT] = Kit.ServiceConfig(
            UrlBuilder(null).apply { host = ArticleSettings.config.contentHost() }.build().url,
            Kit.ServiceConfig.Builder().apply { handler = ContentHandler(1); this.interceptor = interceptor },
        )
        services[Kit.REST_USER] = Kit.ServiceConfig(
            UrlBuilder(null).apply { host = ArticleSettings.config.apiHost() }.build().url,
            Kit.ServiceConfig.Builder().apply { handler = UserHandler(); policy = RequestPolicy.Standard; this.interceptor = interceptor },
        )
        Kit.instance = Kit(Kit.Configuration(ArticleSettings.json, services))
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty(ArticleSettings.LOCAL_SERVER_PORT_PROPERTY)
        Kit.instance = null
    }

    private fun open(id: String): ArticlesActivity = Robolectric.buildActivity(
        ArticlesActivity::class.java,
        Intent(app, ArticlesActivity::class.java).putExtra(ArticlesActivity.IntentFactory.EXTRA_ARTICLE_ID, id),
    ).setup().get()

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(5)
        }
        assertTrue(condition())
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun showsTheArticleFetchedFromTheBackend() {
        val activity = open("le-port-agrandit-son-quai-nord")
        val blocks = { activity.findViewById<ViewGroup>(R.id.article_detail_blocks) }
        waitFor { (blocks()?.childCount ?: 0) > 0 }
        val page = texts(activity.window.decorView)
        assertTrue(page.contains("Le port agrandit son quai nord avant l'été"))
        assertTrue(page.any { it.startsWith("Les travaux, lancés en janvier") })
        assertTrue(page.contains("Sur le quai nord, les grues tournent depuis l'aube. Le chantier avance au rythme prévu, assure la direction du port."))
        assertTrue(page.any { it.contains("Nous serons prêts pour la saison") })
    }

    @Test
    fun anUnknownArticleShowsTheError() {
        open("no-such-article")
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getLatestDialog() is AlertDialog)
    }

    @Test
    fun bookmarkingWithoutALoginShowsTheErrorAndKeepsTheArticleUnbookmarked() {
        val activity = open("a1002")
        waitFor { (activity.findViewById<ViewGroup>(R.id.article_detail_blocks)?.childCount ?: 0) > 0 }
        activity.findViewById<View>(R.id.article_detail_bookmark).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(emptySet<String>(), activity.getViewModel().favoriteIdsFlow.value)
        assertEquals(app.getString(R.string.article_bookmark), activity.findViewById<TextView>(R.id.article_detail_bookmark).text.toString())
    }
}
