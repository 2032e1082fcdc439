/*
 * Drives the favourites screen against a TestBackend. A session from a sign-up is saved, two
 * bookmarks are added through ArticleSearchRepository, and the shared ProfileViewModel is
 * refreshed, all before the activity opens. The test then reads the adapter's rows, taps the first
 * row's bookmark button, and waits with idleUntil for the article to leave, in turn, the view
 * model, the stored favourites and the adapter. A second test opens the screen with no session and
 * expects it to finish. View models are shared through ViewModelFactories, so each test clears
 * them first.
 */
package profile

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.recyclerview.widget.RecyclerView
import app.common.ViewModelFactories
import backend.TestBackend
import backend.idleUntil
import favorites.FavoriteArticlesAdapter
import fetch.FetchStrategy
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.profile.favorite_articles.FavoriteArticlesActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import repositories.ArticleSearchRepository

/** The favourites list shows the reader's bookmarked articles; a bookmark removed leaves the store. */
@RunWith(RobolectricTestRunner::class)
class FavoriteArticlesActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)

    /**
     * The created view models outlive an activity, so clearing them keeps a profile from an
     * earlier test out of this one.
     */
    @Before
    fun clearSharedViewModels() = ViewModelFactories.factory.createdViewModels.clear()

    @After
    fun stop() = backend.detach()

    @Test
    fun theListShowsTheBookmarksAndABookmarkCanBeRemoved() {
        val session = backend.signUp("favoris@exemple.fr", "Maquis-2025")
        backend.settings.saveSession(session.getValue("userId").jsonPrimitive.content, session.getValue("accessToken").jsonPrimitive.content)
        val repository = ArticleSearchRepository()
        // first() collects each addFavorite flow for one value, and runBlocking makes both writes
        // end before the profile is read: a1001 is added before a1003.
        runBlocking { repository.addFavorite("a1001").first(); repository.addFavorite("a1003").first() }

        // The profile hub has read the profile before its favourites row opens the list.
        val profile = ViewModelFactories.create(core.ProfileViewModel::class.java, MutableCreationExtras().apply { set(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY, app) })
        profile.refresh()
        idleUntil { profile.profileFlow.value != null }
        val activity = Robolectric.buildActivity(FavoriteArticlesActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.favoriteArticlesRecyclerView)
        val adapter = list.adapter as FavoriteArticlesAdapter
        idleUntil { adapter.items.filterIsInstance<FavoriteArticlesAdapter.ListItem.ArticleItem>().size == 2 }
        // The later bookmark comes first: a1003 is at position 0 and a1001 at position 1.
        assertEquals(listOf("a1003", "a1001"), adapter.items.map { (it as FavoriteArticlesAdapter.ListItem.ArticleItem).article.id })

        // Measuring the RecyclerView and laying it out at 480x800 creates its view holders, so
        // findViewHolderForAdapterPosition(0) returns the row of a1003.
        list.measure(0, 0); list.layout(0, 0, 480, 800)
        val remove = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.articleItemBookmark)
        assertTrue(remove.contentDescription.startsWith("Retirer des favoris"))
        remove.performClick()
        // Waits until the view model's bookmark set has lost a1003 but still holds a1001. The
        // isNotEmpty check keeps an empty set, as before loading, from passing.
        idleUntil { "a1003" !in activity.viewModel.bookmarks.value && activity.viewModel.bookmarks.value.isNotEmpty() }
        // stored reads the favourites from the repository again on each call, so idleUntil can
        // poll it until the removal has reached the store.
        val stored = { runBlocking { repository.favorites(FetchStrategy.ASYNC_OR_CACHE).first().getOrThrow().data } }
        idleUntil { stored() == setOf("a1001") }
        assertEquals(setOf("a1001"), stored())
        idleUntil { adapter.items.size == 1 }
        assertEquals(listOf("a1001"), adapter.items.map { (it as FavoriteArticlesAdapter.ListItem.ArticleItem).article.id })
        // The screen stays open after a removal that leaves one bookmark.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun withoutALoginTheScreenCloses() {
        val activity = Robolectric.buildActivity(FavoriteArticlesActivity::class.java).setup().get()
        // With no saved session the screen closes by itself, and idleUntil gives that check time
        // to run.
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }
}
