/*
 * Checks that bookmarks live on the user service. A bookmark ticked on a home card reaches the
 * server list read through ArticleSearchRepository, and the home's checkbox follows the session as
 * it ends and starts again, even after the home activity has been recreated twice. bookmarker
 * signs a user up, saves the session, bookmarks a1001 on the server and refreshes the shared
 * ProfileViewModel. ticked reads the checkbox on that article's card in the home list. Each check
 * waits with idleUntil, since loading and refreshing finish asynchronously. A last test clears the
 * server's sessions and expects an answer with no favourites and no stored token.
 */
package profile

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.ViewModelFactories
import backend.TestBackend
import backend.idleUntil
import fetch.FetchStrategy
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.MainActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import repositories.ArticleSearchRepository

/** One bookmark store: a card bookmarked on the home feed is kept by the user service, where the reader reads it. */
@RunWith(RobolectricTestRunner::class)
class FavoritesStoreTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)

    @Before
    fun clearSharedViewModels() = ViewModelFactories.factory.createdViewModels.clear()

    @After
    fun stop() = backend.detach()

    /**
     * Reads the server's favourites again on each call and takes the first value of the flow.
     * getOrThrow makes a failed request fail the test here.
     */
    private fun serverFavorites() = runBlocking { ArticleSearchRepository().favorites(FetchStrategy.ASYNC_OR_CACHE).first().getOrThrow().data }

    @Test
    fun aBookmarkFromTheFeedIsKeptOnTheUserService() {
        val session = backend.signUp("signets@exemple.fr", "Maquis-2025")
        backend.settings.saveSession(session.getValue("userId").jsonPrimitive.content, session.getValue("accessToken").jsonPrimitive.content)
        val extras = androidx.lifecycle.viewmodel.MutableCreationExtras()
        extras[androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] = app
        val profile = ViewModelFactories.create(core.ProfileViewModel::class.java, extras)
        profile.refresh()
        // The home opens only once the shared profile holds the logged-in user.
        idleUntil { profile.profileFlow.value != null }

        val intent = MainActivity.createIntent(app, MainActivity.StartOn.HOME, null)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // On each call, card measures and lays out the home list at 1080x20000 so the cards below
        // the first exist. It then returns the card whose link text matches that title, or null
        // while the feed is not loaded.
        val card = {
            val list = activity.findViewById<RecyclerView>(R.id.topicRecyclerView)
            list?.measure(0, 0); list?.layout(0, 0, 1080, 20000)
            list?.let { (0 until it.childCount).map(it::getChildAt) }
                ?.firstOrNull { it.findViewById<TextView>(R.id.feedArticleLink)?.text == "Le port agrandit son quai nord avant l'été" }
        }
        idleUntil { card() != null }
        // Ticking the card's checkbox is the bookmark action under test. The next lines check the
        // server list, not the checkbox.
        card()!!.findViewById<View>(R.id.feedArticleCheckBox).performClick()
        idleUntil { serverFavorites().isNotEmpty() }
        // Exactly one entry: the tick added that bookmark and nothing more.
        assertEquals(1, serverFavorites().size)
    }

    /** Logs [email] in with a1001 bookmarked and shares the profile: gives the log-in and the profile. */
    private fun bookmarker(email: String): Pair<() -> Unit, core.ProfileViewModel> {
        // logIn can save the same session again later, so a test can log the same user back in
        // without a new sign-up.
        val session = backend.signUp(email, "Maquis-2025")
        val logIn = { backend.settings.saveSession(session.getValue("userId").jsonPrimitive.content, session.getValue("accessToken").jsonPrimitive.content) }
        logIn()
        // If the server rejects the bookmark, getOrThrow fails the test here rather than later on
        // a missing tick.
        runBlocking { ArticleSearchRepository().addFavorite("a1001").first().getOrThrow() }
        val extras = androidx.lifecycle.viewmodel.MutableCreationExtras()
        extras[androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] = app
        val profile = ViewModelFactories.create(core.ProfileViewModel::class.java, extras)
        profile.refresh()
        idleUntil { profile.profileFlow.value != null }
        // Returns the log-in action with the profile so a test can log out, refresh, and log back
        // in.
        return logIn to profile
    }

    /** Whether the home's card of a1001 is ticked (null while it isn't shown). */
    private fun ticked(activity: MainActivity): Boolean? {
        val list = activity.findViewById<RecyclerView>(R.id.topicRecyclerView)
        // Same layout pass as card. The result is null while the card isn't bound, and true or
        // false from its CompoundButton once it is.
        list?.measure(0, 0); list?.layout(0, 0, 1080, 20000)
        return list?.let { (0 until it.childCount).map(it::getChildAt) }
            ?.firstOrNull { it.findViewById<TextView>(R.id.feedArticleLink)?.text == "Le port agrandit son quai nord avant l'été" }
            ?.findViewById<android.widget.CompoundButton>(R.id.feedArticleCheckBox)?.isChecked
    }

    @Test
    fun theFeedTicksNoBookmarkOnceTheUserHasLoggedOut() {
        val (logIn, profile) = bookmarker("sortie@exemple.fr")
        val activity = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, MainActivity.StartOn.HOME, null)).setup().get()
        // Comparing with true keeps idleUntil waiting while ticked is still null.
        idleUntil { ticked(activity) == true }
        assertEquals(true, ticked(activity))
        // The logout reaches the home through the shared profile, which is refreshed right after
        // the session is cleared.
        backend.settings.clearSession()
        profile.refresh()
        idleUntil { ticked(activity) == false }
        assertEquals(false, ticked(activity))
        // Saving the earlier session again and refreshing brings the tick back with no new
        // sign-up.
        logIn()
        profile.refresh()
        idleUntil { ticked(activity) == true }
        assertEquals(true, ticked(activity))
    }

    @Test
    fun theSessionEndsAfterTheHomeWasRebuiltWithNoErrorAndNoTick() {
        val profile = bookmarker("nuit@exemple.fr").second
        val home = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, MainActivity.StartOn.HOME, null)).setup()
        // Rebuilt twice, as by the night switch or a turn of the phone.
        home.recreate().recreate()
        // After the two recreations, errors reaching this thread's uncaught handler are collected
        // rather than stopping the test, so a crash during the logout shows up as a list that
        // isn't empty.
        val thrown = mutableListOf<Throwable>()
        val handler = Thread.currentThread().uncaughtExceptionHandler
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> thrown += e }
        // home.get() gives the latest recreated instance, so ticked reads the list of the third
        // activity.
        idleUntil { ticked(home.get()) == true }
        assertEquals(true, ticked(home.get()))
        backend.settings.clearSession()
        profile.refresh()
        idleUntil { ticked(home.get()) == false }
        // The earlier handler is put back before the assertions, so a failing assertion doesn't
        // leave the collecting handler in place.
        Thread.currentThread().uncaughtExceptionHandler = handler
        assertEquals(listOf<Throwable>(), thrown)
        assertEquals(false, ticked(home.get()))
    }

    @Test
    fun bookmarksAreNotServedOnceTheirUsersSessionHasEnded() {
        val session = backend.signUp("fin@exemple.fr", "Maquis-2025")
        backend.settings.saveSession(session.getValue("userId").jsonPrimitive.content, session.getValue("accessToken").jsonPrimitive.content)
        runBlocking { ArticleSearchRepository().addFavorite("a1001").first().getOrThrow() }
        // The bookmark is on the server before the session ends.
        assertEquals(setOf("a1001"), serverFavorites())
        // The session ends on the server (a password reset): the next request fails, and no cache of that user answers for it.
        backend.server.users.sessions.clear()
        // Asks again with ASYNC_OR_CACHE. A failed answer gives null through getOrNull and an
        // empty set gives empty data, and the next check accepts both.
        val answer = runBlocking { ArticleSearchRepository().favorites(FetchStrategy.ASYNC_OR_CACHE).first() }
        assertTrue(answer.getOrNull()?.data.isNullOrEmpty())
        // The stored token is gone once the server has refused the session.
        assertEquals(null, backend.settings.userToken)
    }
}
