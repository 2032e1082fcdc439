package com.evdarix.onereader

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.speech.tts.TextToSpeech
import android.widget.Button
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.onereader.feature.zoom.PdfZoomView
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.common.ViewModelFactories
import app.download.FileManager
import app.brightness.BrightnessFragment
import app.reader.ReaderFragment
import app.articles.ArticlesReaderFragment
import com.evdarix.onereader.data.article.ArticleNative
import com.evdarix.onereader.data.article.ArticleNativeContent
import com.evdarix.onereader.data.article.ArticleNativeContentType
import com.evdarix.onereader.feature.article.ArticleFragment
import com.evdarix.onereader.feature.tts.TTSForegroundService
import backend.TestBackend
import backend.idleUntil
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.Product
import com.evdarix.onereader.data.session.ReaderSession
import com.evdarix.onereader.data.session.ReaderSessionBinder
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.feature.OneReaderArticlesActivity
import com.evdarix.reader.XmlPdfReaderDataSource
import com.midezo.kmm.presentation.evdarix.EvdarixPresenter
import fr.torrolix.midezo.clone.R
import java.io.File
import kiosk.KioskSearchProvider
import kioskmodel.KioskArticleViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.xml.sax.SAXParseException
import reader.page.CachedPdfModel
import com.evdarix.onereader.repository.BaseListener
import com.evdarix.onereader.repository.ProductRepository
import com.evdarix.onereader.data.article.IArticle
import summary.SummaryFragment

/**
 * The e-edition reader's parts, begun behind OneReaderActivity's licence check (which refuses):
 * an issue downloaded from the stand-in backend, opened by the data source and hosted in a plain
 * activity that carries the reader session.
 */
@RunWith(RobolectricTestRunner::class)
class ReaderBehindTheLicenceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)
    private val settings = ReaderSettings()
    private lateinit var release: File

    @Before
    fun download() {
        ViewModelFactories.factory.createdViewModels.clear()
        release = runBlocking {
            EvdarixPresenter(FileManager.PublicFileManager(app), KioskArticleViewModel.kioskStore()).download("aj-2025-03-04")
        }
    }

    @After
    fun stop() {
        backend.detach()
    }

    private fun <F : Fragment> host(fragment: F, repository: (XmlPdfReaderDataSource) -> ProductRepository = { it }): Pair<FragmentActivity, F> {
        val source = XmlPdfReaderDataSource(settings).apply { init(app, release.absolutePath) }
        val session = ReaderSession(app, repository(source), settings, null, KioskSearchProvider(source))
        val intent = Intent(app, FragmentActivity::class.java).putExtras(ReaderSessionBinder.from(session))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java, intent).setup().get()
        activity.setContentView(FrameLayout(activity).apply { id = R.id.oneReaderContainer })
        activity.supportFragmentManager.beginTransaction().add(R.id.oneReaderContainer, fragment, fragment.javaClass.name).commitNow()
        return activity to fragment
    }

    /**
     * Page drawing: the page's PDF is copied from the issue to the page cache and drawn by the
     * renderer (on this host the PdfRenderer stand-in, src/test/java/shadows) into a bitmap of the
     * page's size, which the pager's zoomable view of page 1 shows.
     */
    @Test
    fun theReaderRendersTheIssuesFirstPageAsABitmap() {
        val (_, reader) = host(ReaderFragment())
        idleUntil { reader.product != null }
        assertEquals(listOf(1, 2, 3), reader.product!!.pages.map { it.number })
        var cached: CachedPdfModel? = null
        reader.session.assetsRepository.loadPdfPage(1, object : BaseListener<CachedPdfModel> {
            override fun onSuccessListener(result: CachedPdfModel) { cached = result }
            override fun onFailure(error: ReaderError) = throw error
        })
        idleUntil { cached != null }
        assertEquals(0, cached!!.pageNumber)
        assertEquals("%PDF-", File(cached!!.filename).readBytes().copyOf(5).decodeToString())

        var bitmap: Bitmap? = null
        var error: ReaderError? = null
        reader.loadPage(1, { bitmap = it }, { error = it })
        idleUntil { bitmap != null || error != null }
        assertNull(error)
        assertEquals(300 to 420, bitmap!!.width to bitmap!!.height)
        val pixels = IntArray(300 * 420).also { bitmap!!.getPixels(it, 0, 300, 0, 0, 300, 420) }
        assertTrue("the page's text is drawn", pixels.any { it ushr 24 != 0 })

        // The pager's zoomable view of page 1 drew it too.
        reader.pager.measure(0, 0); reader.pager.layout(0, 0, 1080, 1800)
        val pageView = { (reader.pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)?.itemView as PdfZoomView? }
        idleUntil { (pageView()?.drawable as? BitmapDrawable)?.bitmap?.width == 300 }
        assertEquals(reader.product!!.pages[0], pageView()!!.firstPage)
        assertEquals(reader.getString(R.string.or_page, 1), pageView()!!.contentDescription)
    }

    @Test
    fun theSummaryListsTheArticlesInPageOrderAndOneOpensInTheArticlesView() {
        val (activity, summary) = host(SummaryFragment())
        idleUntil { summary.list.childCount == 3 }
        val rows = (0 until summary.list.childCount).map { (summary.list.getChildAt(it) as TextView).text.toString() }
        assertTrue(rows.toString(), rows[0].startsWith("p. 1 · Le port agrandit son quai nord"))
        assertTrue(rows.toString(), rows[1].startsWith("p. 2 · Le marché couvert rouvre ses portes"))
        assertTrue(rows.toString(), rows[2].startsWith("p. 3 · Une victoire arrachée"))

        summary.list.getChildAt(1).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(OneReaderArticlesActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("currentArticlePosition", -1))
    }

    @Test
    fun searchFindsAWordOnTheIssuesPages() {
        val (_, summary) = host(SummaryFragment())
        summary.query.setText("Travaux")
        summary.search()
        idleUntil { summary.results.childCount > 0 }
        val rows = (0 until summary.results.childCount).map { (summary.results.getChildAt(it) as TextView).text.toString() }
        assertEquals(2, rows.size)
        assertTrue(rows.toString(), rows[0].startsWith("p. 1 · Le port agrandit son quai nord avant l'été : Les travaux, lancés en janvier"))
        assertTrue(rows.toString(), rows[1].startsWith("p. 2 · Le marché couvert rouvre ses portes après six mois de travaux"))
    }

    @Test
    fun theBrightnessPanelAppliesADarkerScreenToTheReadersWindow() {
        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 100)
        val (activity, reader) = host(ReaderFragment())
        reader.openBrightness()
        shadowOf(Looper.getMainLooper()).idle()
        val panel = (reader.childFragmentManager.findFragmentByTag(BrightnessFragment::class.java.name) as BrightnessFragment).requireView()
        panel.findViewById<View>(R.id.brightness_decrease).performClick()
        panel.findViewById<View>(R.id.brightness_apply).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(20 / 255f, activity.window.attributes.screenBrightness, 0.001f)
    }

    /** A panel that the system recreates (after a turn of the device) has no caller to hand it the state: it takes the reader's. */
    @Test
    fun aRecreatedBrightnessPanelTakesTheReadersState() {
        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 100)
        val (_, reader) = host(ReaderFragment())
        BrightnessFragment().show(reader.childFragmentManager, BrightnessFragment::class.java.name)
        shadowOf(Looper.getMainLooper()).idle()
        val panel = reader.childFragmentManager.findFragmentByTag(BrightnessFragment::class.java.name) as BrightnessFragment
        assertSame(reader.readerState, panel.viewModel)
    }

    @Test
    fun aMalformedIssueXmlReachesTheDataSourcesErrorPath() {
        val material = File(release, "issue/material.xml")
        material.writeText("<document><title>Cassé</title><data><page id=\"1\" width=\"300\"")
        assertThrows(SAXParseException::class.java) { XmlPdfReaderDataSource(settings).init(app, release.absolutePath) }

        // Well-formed, but with no title: the product is refused as corrupted.
        material.writeText("<document><data><page id=\"1\" width=\"300\" height=\"420\"><hdpage src=\"page_1.pdf#1\"/></page></data></document>")
        val source = XmlPdfReaderDataSource(settings).apply { init(app, release.absolutePath) }
        var product: Product? = null
        var failure: ReaderError? = null
        source.getProduct({ product = it }, { failure = it })
        assertNull(product)
        assertNotNull(failure)
        assertTrue(failure is ReaderError.ProductError.ProductCorruptedError)
    }

    /** A native article's page of the articles view is an ArticleFragment: its header, then its text. */
    @Test
    fun theTextModeShowsANativeArticlesHeaderAndText() {
        val article = ArticleNative(
            listOf(ArticleNativeContent(ArticleNativeContentType.INTERTITLE, "Un chantier de six mois"),
                ArticleNativeContent(ArticleNativeContentType.PARAGRAPH, "Les travaux ont commencé en janvier.")),
            title = "Le port agrandit son quai nord", rubric = "Ajaccio", firstPage = 1, lastPage = 1, issue = null,
        )
        val (_, reader) = host(ArticlesReaderFragment()) { source ->
            object : ProductRepository by source {
                override fun getAllArticles(onSuccessListener: (articles: List<IArticle>) -> Unit, onErrorListener: (ReaderError) -> Unit) = onSuccessListener(listOf(article))
            }
        }
        idleUntil { reader.articles.isNotEmpty() }
        reader.requireView().measure(0, 0); reader.requireView().layout(0, 0, 1080, 1800)
        val page = { reader.childFragmentManager.fragments.filterIsInstance<ArticleFragment>().firstOrNull() }
        idleUntil { (page()?.binding?.third?.childCount ?: 0) == 3 }
        val list = page()!!.binding!!.third
        val rows = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf("Ajaccio\nLe port agrandit son quai nord", "Un chantier de six mois", "Les travaux ont commencé en janvier."), rows)
    }

    /** The articles view's read-aloud button sends START with the article's text, then STOP; after a reading that ended, START again. */
    @Test
    fun readAloudStartsTheSpeechAndStopsIt() {
        val (activity, reader) = host(ArticlesReaderFragment())
        idleUntil { reader.articles.isNotEmpty() }
        val button = (reader.requireView() as android.view.ViewGroup).getChildAt(0).let { row ->
            (0 until (row as android.view.ViewGroup).childCount).map { row.getChildAt(it) as Button }.first { it.text == activity.getString(R.string.or_read_aloud) }
        }
        button.performClick()
        val start = shadowOf(activity).nextStartedService
        assertEquals("START", start.action)
        val texts = start.getStringArrayListExtra("extra_article_text")!!
        assertTrue(texts.toString(), texts[0].startsWith("Le port agrandit son quai nord"))
        val service = Robolectric.buildService(TTSForegroundService::class.java, start).create().startCommand(0, 1)
        val tts = service.get().player!!.textToSpeech!!
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals(texts[0], shadowOf(tts).lastSpokenText)

        button.performClick()
        val stop = shadowOf(activity).nextStartedService
        assertEquals("STOP", stop.action)
        service.withIntent(stop).startCommand(0, 2)
        assertTrue(shadowOf(tts).isStopped)

        // A reading that ends by itself leaves the button ready to read again.
        button.performClick()
        val again = Robolectric.buildService(TTSForegroundService::class.java, shadowOf(activity).nextStartedService).create().startCommand(0, 1)
        shadowOf(again.get().player!!.textToSpeech!!).onInitListener.onInit(TextToSpeech.SUCCESS)
        shadowOf(Looper.getMainLooper()).idle()
        button.performClick()
        assertEquals("START", shadowOf(activity).nextStartedService.action)
    }
}
