package article

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.TestBackend
import backend.idleUntil
import com.google.android.gms.ads.admanager.AdManagerAdView
import fr.torrolix.midezo.clone.ui.article.ArticlesActivity
import org.junit.After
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
}
