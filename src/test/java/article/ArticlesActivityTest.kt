/*
 * Drives ArticlesActivity and the screens around it through Robolectric against the data
 * TestBackend serves. It covers opening from a feed card, paging and recreation, the full-screen
 * picture, an unknown id and bookmarking without a login. open and the feed test build activities
 * from intents and controllers. page waits on the page fragment tagged f plus its position until
 * the loading view is GONE, then collects the shown texts. Intents started by clicks are read from
 * the shadow application and used to build the next activity by hand.
 */
package article

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.callback.ActionRunnable
import backend.TestBackend
import backend.idleUntil
import com.evdarix.onereader.feature.image.ZoomableImageFullScreenActivity
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.article.ArticlesActivity
import fr.torrolix.midezo.clone.ui.universe.UniverseActivity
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

/** The reader, opened as the app opens it, shows what the stand-in backend holds for the article. */
@RunWith(RobolectricTestRunner::class)
class ArticlesActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)

    /** The server keeps running: the shared services may still read from it. */
    @After
    fun stop() {
        backend.detach()
    }

    /**
     * setup takes the activity through create, start and resume before get returns it.
     */
    private fun open(id: String): ArticlesActivity = Robolectric.buildActivity(
        ArticlesActivity::class.java,
        Intent(app, ArticlesActivity::class.java).putExtra(ArticlesActivity.IntentFactory.EXTRA_ARTICLE_ID, id),
    ).setup().get()

    /**
     * A TextView counts only when isShown, meaning it and each ancestor are visible and it is
     * attached. Groups are walked whatever their own visibility, since the check sits on each
     * TextView.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown) listOf(view.text.toString().trim()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The texts of the pager's page at [position], once its details have loaded. */
    private fun page(activity: ArticlesActivity, position: Int): List<String> {
        // The page fragment may not exist yet, so it is looked up again on each poll.
        val view = { activity.supportFragmentManager.findFragmentByTag("f$position")?.view }
        // While the fragment, its view or the loading view is missing, the comparison is false and
        // the wait goes on.
        idleUntil { view()?.findViewById<View>(R.id.article_detail_loading)?.visibility == View.GONE }
        return texts(view()!!)
    }

    /** A turn keeps the article a swipe brought. */
    @Test
    fun aCardOfTheFeedOpensItsArticleAndASwipeShowsTheNextAlsoAfterATurn() {
        val feed = Robolectric.buildActivity(
            UniverseActivity::class.java,
            Intent(app, UniverseActivity::class.java).putExtra("SingleTopicFragment.EXTRA_TOPIC_ID", "economie"),
        ).setup().get()
        val cards = feed.findViewById<RecyclerView>(R.id.topicRecyclerView)
        // Measuring and laying the list out on each call makes the RecyclerView create child views
        // for its items, with a tall height leaving room for many cards. Without this there would
        // be no children to search.
        val card = {
            cards.measure(0, 0); cards.layout(0, 0, 1080, 20000)
            (0 until cards.childCount).map(cards::getChildAt)
                .firstOrNull { it.findViewById<TextView>(R.id.feedArticleLink)?.text == "Le port agrandit son quai nord avant l'été" }
        }
        idleUntil { card() != null }
        card()!!.performClick()

        // Robolectric records the started intent instead of launching the activity, so the reader
        // is built from that intent by hand.
        val intent = shadowOf(app).nextStartedActivity
        // The controller is kept because recreate is called on it later.
        val screen = Robolectric.buildActivity(ArticlesActivity::class.java, intent).setup()
        val reader = screen.get()
        val first = page(reader, 0)
        assertTrue(first.contains("Le port agrandit son quai nord avant l'été"))
        assertTrue(first.contains("Les travaux, lancés en janvier, doivent permettre d'accueillir deux navires de plus chaque jour dès le mois de juin."))
        assertTrue(first.contains("Sur le quai nord, les grues tournent depuis l'aube. Le chantier avance au rythme prévu, assure la direction du port."))

        reader.findViewById<ViewPager2>(R.id.articles_activity_pager).currentItem = 1
        // A paid article: its title carries the premium star before it.
        assertTrue(page(reader, 1).contains("La saison touristique s'annonce précoce"))

        // recreate destroys the activity and builds a new one from saved state. get returns that
        // new instance, whose pager must be back on page 1.
        val turned = screen.recreate().get()
        assertEquals(1, turned.findViewById<ViewPager2>(R.id.articles_activity_pager).currentItem)
        assertTrue(page(turned, 1).contains("La saison touristique s'annonce précoce"))
    }

    @Test
    fun aPictureOpensOnTheWholeScreenAndClosesBack() {
        val activity = open("a1005")
        page(activity, 0)
        (activity.findViewById<View>(R.id.article_block_picture_image).parent as View).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("https://www.newspaper.example/images/festival-guitare.jpg", intent.getStringExtra(ZoomableImageFullScreenActivity.EXTRA_IMAGE_URL))
        val picture = Robolectric.buildActivity(ZoomableImageFullScreenActivity::class.java, intent).setup().get()
        // The loaded bitmap goes to the zoom view as the picture's answer does it (ActionRunnable kind 3).
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        ActionRunnable(3, picture, bitmap).run()
        // The zoom view must hold the very bitmap passed to the runnable, wrapped in a
        // BitmapDrawable.
        assertEquals(bitmap, (picture.binding!!.zoomView.drawable as BitmapDrawable).bitmap)
        picture.findViewById<View>(R.id.zoomable_image_close).performClick()
        assertTrue(picture.isFinishing)
    }

    @Test
    fun anUnknownArticleShowsTheError() {
        open("no-such-article")
        // Polls until a dialog shows. getLatestDialog gives null before any dialog, which keeps
        // the condition false.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getLatestDialog() is AlertDialog)
    }

    @Test
    fun bookmarkingWithoutALoginShowsTheErrorAndKeepsTheArticleUnbookmarked() {
        val activity = open("a1002")
        page(activity, 0)
        // Clicking bookmark with no logged-in user must raise a dialog and leave the state checked
        // below unchanged.
        activity.findViewById<View>(R.id.article_detail_bookmark).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // No id may have been added to the view model's favorites, and the button must still show
        // the bookmark label.
        assertEquals(emptySet<String>(), activity.getViewModel().favoriteIdsFlow.value)
        assertEquals(app.getString(R.string.article_bookmark), activity.findViewById<TextView>(R.id.article_detail_bookmark).text.toString())
    }
}
