/*
 * Tests the main screen's menu tab. openMenu opens MainActivity on HOME, optionally with a search
 * input, switches the bottom menu to the menu tab, and waits until the menu list exists. texts and
 * rowWith read the menu and search-result lists. The tests cover a section tap and a search hit
 * each starting a screen, the search key opening the AI chat, an error event showing a dialog, an
 * empty result and a blank query. A final test calls ArticleSearchFlow directly against
 * ServiceLocator.articleRepository to check its paging.
 */
package fr.torrolix.midezo.clone.ui.menu

import android.view.View
import android.view.inputmethod.EditorInfo
import fr.torrolix.midezo.clone.ui.chat.ChatAIActivity
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.article.favorites.ArticleSearchFlow
import app.menu2.TryEmitRef
import backend.TestBackend
import backend.idleUntil
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.article.ArticleEntity
import di.ServiceLocator
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.MainActivity
import fr.torrolix.midezo.clone.ui.article.ArticlesActivity
import fr.torrolix.midezo.clone.ui.universe.UniverseActivity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The main screen's menu tab: the content service's sections and the article search. */
@RunWith(RobolectricTestRunner::class)
class MenuSearchTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)

    @After
    fun stop() {
        backend.detach()
    }

    private fun openMenu(searchInput: String? = null): MainActivity {
        // A non-null searchInput shows up in the search field when the menu opens, and its search
        // runs.
        val intent = MainActivity.createIntent(app, MainActivity.StartOn.HOME, searchInput)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Setting the selected item navigates to the menu tab, and the wait lets its fragment
        // create its views.
        activity.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.menu_tab
        idleUntil { activity.findViewById<View>(R.id.menuRecyclerView) != null }
        return activity
    }

    /**
     * Each row gives, in order, its own text if the row is a TextView, its section label and its
     * article title. This covers header rows, section rows, result rows and the empty-state row.
     */
    private fun texts(list: RecyclerView): List<String> {
        list.measure(0, 0); list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).flatMap { row ->
            val view = list.getChildAt(row)
            // listOfNotNull drops ids that are absent from a given row.
            listOfNotNull(view as? TextView, view.findViewById(R.id.menuSectionLabel), view.findViewById(R.id.articleItemTitle)).map { it.text.toString() }
        }
    }

    /**
     * Expects the list to be laid out already, for instance by texts. first throws if no section
     * label or article title matches.
     */
    private fun rowWith(list: RecyclerView, text: String): View = (0 until list.childCount).map { list.getChildAt(it) }
        .first { row -> listOfNotNull(row.findViewById<TextView>(R.id.menuSectionLabel), row.findViewById(R.id.articleItemTitle)).any { it.text == text } }

    @Test
    fun aSectionOpensItsTopicAndAHitItsArticle() {
        val activity = openMenu()
        val sections = activity.findViewById<RecyclerView>(R.id.menuRecyclerView)
        idleUntil { texts(sections).contains("Région") }
        assertTrue(texts(sections).toString(), texts(sections).containsAll(listOf("Rubriques", "Thèmes", "Sport")))
        rowWith(sections, "Région").performClick()
        assertEquals(UniverseActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        // Typing into the field is enough to run the search, with no key press.
        activity.findViewById<EditText>(R.id.menuSearchInputEditText).setText("éboulement")
        val results = activity.findViewById<RecyclerView>(R.id.menuSearchResultsRecyclerView)
        idleUntil { texts(results).contains("Route coupée après un éboulement près du col") }
        assertEquals(listOf("Route coupée après un éboulement près du col"), texts(results))
        // While results are shown, the section list is hidden.
        assertEquals(View.GONE, sections.visibility)
        rowWith(results, "Route coupée après un éboulement près du col").performClick()
        assertEquals(ArticlesActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        // The search key asks the AI chat.
        activity.findViewById<EditText>(R.id.menuSearchInputEditText).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The intent carries the text of the search field as the chat's prompt.
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals(ChatAIActivity::class.java.name, chat.component?.className)
        assertEquals("éboulement", chat.getStringExtra(ChatAIActivity.EXTRA_PROMPT_INPUT))
    }

    @Test
    fun aMenuLoadErrorShowsTheErrorDialog() {
        val activity = openMenu()
        idleUntil { texts(activity.findViewById(R.id.menuRecyclerView)).contains("Région") }
        // The menu fragment is a child of the nav host fragment, and last picks the most recently
        // added one.
        val menu = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!
            .childFragmentManager.fragments.filterIsInstance<MenuFragment>().last()
        // The load's error handler, as the menu's load calls it when the service fails.
        TryEmitRef(menu.searchViewModel.eventsChannel).invoke(java.io.IOException("menu"))
        // Returns the message text of the latest alert dialog while it is showing, or null
        // otherwise.
        val message = { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString() }
        idleUntil { message() == app.getString(R.string.menu_fragment_noMenuError) }
        assertEquals(app.getString(R.string.menu_fragment_noMenuError), message())
    }

    @Test
    fun noMatchShowsTheEmptyStateAndAnEmptyQueryTheMenu() {
        val activity = openMenu("zzzz introuvable")
        val field = activity.findViewById<EditText>(R.id.menuSearchInputEditText)
        val results = activity.findViewById<RecyclerView>(R.id.menuSearchResultsRecyclerView)
        // A search that matches nothing shows a single empty-state row.
        idleUntil { texts(results).contains(app.getString(R.string.menu_fragment_search_empty)) }
        assertEquals("zzzz introuvable", field.text.toString())
        assertEquals(listOf(app.getString(R.string.menu_fragment_search_empty)), texts(results))

        // A query of only spaces counts as empty, so the sections come back and the results are
        // hidden.
        field.setText("   ")
        val sections = activity.findViewById<RecyclerView>(R.id.menuRecyclerView)
        idleUntil { sections.visibility == View.VISIBLE }
        assertEquals(View.GONE, results.visibility)
    }

    @Test
    fun searchPagesFollowOnUntilTheLast() {
        // Runs page n of the search for "le", with two items per page, synchronously. It keeps the
        // collected emission and casts it to a paginated result.
        fun page(n: Int): ResultWrapper.PaginatedResult<List<ArticleEntity>> = runBlocking {
            var answer: Any? = null
            ArticleSearchFlow(ServiceLocator.articleRepository, "le", n, 2).invoke(FlowCollector { answer = it })
            @Suppress("UNCHECKED_CAST")
            answer as ResultWrapper.PaginatedResult<List<ArticleEntity>>
        }
        // Starts at page 1 and asks for page+1 while hasNext holds. With five hits this fetches
        // pages 1, 2 and 3.
        val pages = generateSequence(page(1)) { if (it.hasNext) page(it.page + 1) else null }.toList()
        val ids = pages.flatMap { p -> p.data.map { it.id } }
        assertTrue(pages.size > 1)
        // The distinct ids across all pages number exactly totalItems, so the pages together cover
        // every hit.
        assertEquals(pages.first().totalItems, ids.toSet().size)
        assertFalse(pages.last().hasNext)
    }
}
