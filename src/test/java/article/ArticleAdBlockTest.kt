package article

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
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

/** An article's GAM ad block is drawn by AdBlockViewHolder: the banner takes the placeholder's place. */
@RunWith(RobolectricTestRunner::class)
class ArticleAdBlockTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)

    @After
    fun stop() {
        backend.detach()
    }

    private fun banner(view: View?): AdManagerAdView? = when (view) {
        is AdManagerAdView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { banner(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun theArticlesAdBlockShowsTheStandInsBanner() {
        val activity = Robolectric.buildActivity(
            ArticlesActivity::class.java,
            Intent(app, ArticlesActivity::class.java).putExtra(ArticlesActivity.IntentFactory.EXTRA_ARTICLE_ID, "a1005"),
        ).setup().get()
        val page = { activity.supportFragmentManager.findFragmentByTag("f0")?.view }
        idleUntil { (banner(page())?.childCount ?: 0) > 0 }
        val slot = banner(page())!!.parent as ViewGroup
        assertTrue((banner(page())!!.getChildAt(0) as TextView).text.startsWith("Le Journal"))
        // The placeholder made way for the banner
        assertTrue((0 until slot.childCount).all { slot.getChildAt(it) is AdManagerAdView })
    }

    @Test
    fun anOutbrainBlockShowsTheWidgetForItsArticleAndPlace() {
        val blocks = LinearLayout(ContextThemeWrapper(app, R.style.Theme_Reader))
        ScrollView(blocks.context).addView(blocks)
        val callbacks = object : ArticleCallbacks.LiveStatusCallback, ArticleCallbacks.TagsCallback,
            ArticleCallbacks.CtaActionCallback, ArticleCallbacks.AdvertisingCallback, ArticleCallbacks.AudioCallback,
            ArticleCallbacks.HeaderCallback, ArticleCallbacks.ContentCallback, ArticleCallbacks.CtaCallback {
            override fun onTopicOrTagClick(topic: String) = Unit
        }
        val item = ArticleBlockAdapter.BlockItem.AdvertisingItem(
            ArticleBlockEntity.Advertising("ad2", AdvertisingEntity(AdvertisingEntity.Provider.OUTBRAIN)),
            1, "Titre", true, false, articleUrl = "https://exemple.fr/a1", isVideo = false,
        )
        val holder = ArticleBlockAdapter(callbacks, callbacks, callbacks, callbacks, callbacks, callbacks, callbacks, callbacks)
            .createViewHolder(item, blocks)
        blocks.addView(holder.itemView)
        holder.bind(item)
        holder.prepare(item)

        val widget = ((holder.itemView as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(0) as SFWebViewWidget
        assertEquals(listOf("https://exemple.fr/a1", "AR_1", 1), listOf(widget.url, widget.widgetID, widget.widgetIndex))
    }
}
