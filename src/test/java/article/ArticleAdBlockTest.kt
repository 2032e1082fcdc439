/*
 * Checks, under Robolectric, how an article's advertising blocks reach the screen. Some tests go
 * through a whole ArticlesActivity fed by TestBackend; the others use a single holder made by
 * ArticleBlockAdapter in a themed LinearLayout. The page tests open the reader, keep a lambda that
 * looks up fragment f0 again on each call, and poll with idleUntil until the ad view has content.
 * The holder tests call createViewHolder, attach the item view, then bind and prepare it. find
 * walks the view tree depth first, so the banner or in-read view is reached however deep the
 * holder nests it.
 */
package article

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import app.article.blocks.AdBlockViewHolder
import article.adapter.ArticleBlockAdapter
import callbacks.ArticleCallbacks
import com.fentario.OBSDK.SFWebView.SFWebViewWidget
import com.midezo.kmm.logic.advertising.AdvertisingEntity
import com.midezo.kmm.logic.article.ArticleBlockEntity
import fr.torrolix.midezo.clone.R
import backend.TestBackend
import backend.idleUntil
import com.google.android.gms.ads.admanager.AdManagerAdView
import fr.torrolix.midezo.clone.ui.article.ArticlesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.melsadex.sdk.R as MelsadexR
import tv.melsadex.sdk.renderer.InReadAdView
import tv.melsadex.sdk.utils.browser.BrowserActivity

/**
 * An article's ad blocks are drawn by AdBlockViewHolder: a GAM banner or a Melsadex in-read ad takes
 * the placeholder's place; an Outbrain block holds its widget.
 */
@RunWith(RobolectricTestRunner::class)
class ArticleAdBlockTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test, so each test gets its own TestBackend, which stop
     * detaches again.
     */
    private val backend = TestBackend(app)

    @After
    fun stop() {
        backend.detach()
    }

    private fun banner(view: View?): AdManagerAdView? = find(view, AdManagerAdView::class.java)

    /**
     * Pre-order search: the view itself is returned if it has the wanted type, else its children
     * are tried in index order and the first match wins. A null view, or a leaf of another type,
     * gives null. For a LinearLayout holding a TextView and then an AdManagerAdView, the TextView
     * gives null and the second child is returned.
     */
    private fun <T : View> find(view: View?, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    private fun inRead(view: View?) = find(view, InReadAdView::class.java)

    /**
     * Returns a lambda rather than the view, because the fragment tagged f0 may not have its view
     * yet when setup returns; each call looks it up again and yields null until then.
     */
    private fun articlePage(id: String): () -> View? {
        val activity = Robolectric.buildActivity(
            ArticlesActivity::class.java,
            Intent(app, ArticlesActivity::class.java).putExtra(ArticlesActivity.IntentFactory.EXTRA_ARTICLE_ID, id),
        ).setup().get()
        return { activity.supportFragmentManager.findFragmentByTag("f0")?.view }
    }

    /**
     * The Theme_Reader wrapper gives the inflated block layouts that theme. The ScrollView only
     * serves as the layout's parent and is kept by no variable.
     */
    private fun blocks() = LinearLayout(ContextThemeWrapper(app, R.style.Theme_Reader)).also { ScrollView(it.context).addView(it) }

    /**
     * Only onTopicOrTagClick needs an override, so every other member of these eight interfaces
     * must have a default body.
     */
    private val callbacks = object : ArticleCallbacks.LiveStatusCallback, ArticleCallbacks.TagsCallback,
        ArticleCallbacks.CtaActionCallback, ArticleCallbacks.AdvertisingCallback, ArticleCallbacks.AudioCallback,
        ArticleCallbacks.HeaderCallback, ArticleCallbacks.ContentCallback, ArticleCallbacks.CtaCallback {
        override fun onTopicOrTagClick(topic: String) = Unit
    }

    /**
     * The same object fills all eight callback parameters.
     */
    private fun adapter() = ArticleBlockAdapter(callbacks, callbacks, callbacks, callbacks, callbacks, callbacks, callbacks, callbacks)

    @Test
    fun theArticlesAdBlockShowsTheStandInsBanner() {
        val page = articlePage("a1005")
        // A banner with no child yet has not drawn its ad, and the elvis keeps the condition false
        // while the banner is still missing.
        idleUntil { (banner(page())?.childCount ?: 0) > 0 }
        val slot = banner(page())!!.parent as ViewGroup
        // The cast makes the test fail if the banner's first child is not a TextView.
        assertTrue((banner(page())!!.getChildAt(0) as TextView).text.startsWith("Le Journal"))
        // The placeholder made way for the banner
        assertTrue((0 until slot.childCount).all { slot.getChildAt(it) is AdManagerAdView })
    }

    @Test
    fun anOutbrainBlockShowsTheWidgetForItsArticleAndPlace() {
        val blocks = blocks()
        val item = ArticleBlockAdapter.BlockItem.AdvertisingItem(
            ArticleBlockEntity.Advertising("ad2", AdvertisingEntity(AdvertisingEntity.Provider.OUTBRAIN)),
            1, "Titre", true, false, articleUrl = "https://exemple.fr/a1", isVideo = false,
        )
        // The item view is added to blocks before bind and prepare, so it already has a parent
        // when the holder fills it.
        val holder = adapter().createViewHolder(item, blocks)
        blocks.addView(holder.itemView)
        holder.bind(item)
        holder.prepare(item)

        // The widget sits two levels down: it is the first child of the item view's first child.
        // Any other nesting fails the casts.
        val widget = ((holder.itemView as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(0) as SFWebViewWidget
        assertEquals(listOf("https://exemple.fr/a1", "AR_1", 1), listOf(widget.url, widget.widgetID, widget.widgetIndex))
    }

    @Test
    fun theArticlesMelsadexBlockShowsTheStandInsInReadAd() {
        val page = articlePage("a1001")
        // Waits until the in-read ad's logo has a drawable. While the page, the ad or the logo
        // view is missing, the safe calls give null and the wait goes on.
        idleUntil { inRead(page())?.findViewById<ImageView>(MelsadexR.id.logo)?.drawable != null }
        val ad = inRead(page())!!
        val frame = ad.parent as ViewGroup
        val title = ad.findViewById<TextView>(MelsadexR.id.cta_text)
        val cta = ad.findViewById<TextView>(MelsadexR.id.ad_title)
        assertEquals("Croisières d'été : la côte vue de la mer", title.text)
        assertEquals("Réserver", cta.text)
        // Under the video, which this host can't play, the texts have room
        assertTrue(title.height > 0 && cta.height > 0)
        // The placeholder made way for the ad's frame
        assertTrue((frame.parent as ViewGroup).let { slot -> (0 until slot.childCount).all { slot.getChildAt(it) == frame } })
        cta.performClick()
        // nextStartedActivity hands each started intent out once and gives null when none is left,
        // which ends generateSequence. The intents are therefore kept in started across polls, so
        // none seen earlier is lost.
        val started = mutableListOf<Intent>()
        idleUntil {
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { started += it }
            started.any { it.component?.className == BrowserActivity::class.java.name }
        }
        // single also fails if the click started more than one BrowserActivity.
        val browser = started.single { it.component?.className == BrowserActivity::class.java.name }
        assertEquals("https://www.newspaper.example/partenaires/croisieres-ete", browser.getStringExtra("extra_url"))
    }

    @Test
    fun aMelsadexBlockWithAnUnknownPlacementHidesItsFrame() {
        val blocks = blocks()
        val item = ArticleBlockAdapter.BlockItem.AdvertisingItem(
            ArticleBlockEntity.Advertising("ad3", AdvertisingEntity(AdvertisingEntity.Provider.MELSADEX, mapOf("pid_android" to "1"))),
            1, "Titre", true, false, articleUrl = "https://exemple.fr/a1", isVideo = false,
        )
        val holder = adapter().createViewHolder(item, blocks) as AdBlockViewHolder
        blocks.addView(holder.itemView)
        // Only prepare is called here, without bind.
        holder.prepare(item)

        // The wait ends once the frame content is GONE, the state expected for the placement "1".
        idleUntil { holder.binding.frame.content.visibility == View.GONE }
        assertEquals(View.GONE, holder.binding.frame.content.visibility)
        // No InReadAdView may be left anywhere under the item view.
        assertTrue(inRead(holder.itemView) == null)
    }
}
