/*
 * Robolectric tests that drive ChatAIActivity against a TestBackend and check the conversation it
 * shows. Each test opens the activity through open, with or without a first question, then uses
 * idleUntil to wait until the message list shows the expected strings. The texts helper reads
 * those strings, and the bookmark lambda finds the star of one answer card. After that the tests
 * tap views and check either the activity started next or the state of a view. Every test gets its
 * own backend, which stop detaches afterwards. The bookmark test saves a signed-up session between
 * its two openings, so only the second activity sees a logged-in user.
 */
package fr.torrolix.midezo.clone.ui.chat

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.TestBackend
import backend.idleUntil
import com.midezo.kmm.logic.chat.ChatResponseEntity
import fetch.FetchStrategy
import com.midezo.kmm.logic.chat.ChatResponseItemEntity
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.article.ArticlesActivity
import fr.torrolix.midezo.clone.ui.authentication.AuthenticationActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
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
import repositories.ArticleSearchRepository

/** The AI chat answers from the held articles, says when none matches, closes with back, and shows a refused question. */
@RunWith(RobolectricTestRunner::class)
class ChatAIActivityTest {
    /**
     * JUnit builds a new instance for every test method, so each test gets a fresh application
     * reference and a fresh TestBackend.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)

    @After
    fun stop() {
        // Runs after every test, whether it passed or failed.
        backend.detach()
    }

    /**
     * setup() drives the activity through create, start and resume. A null prompt opens the chat
     * with no question already asked.
     */
    private fun open(prompt: String?) =
        Robolectric.buildActivity(ChatAIActivity::class.java, ChatAIActivity.createIntent(app, prompt)).setup().get()

    /**
     * Flattens every bound row, in list order, into the strings it shows. For each row it gives
     * the chat text if that view is visible, then the row's own article title, then the title of
     * each article card nested under chatItemChildren. A question row gives one string. An answer
     * row with two cards gives its text followed by both titles.
     */
    private fun texts(activity: ChatAIActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.chatMessages)
        // Robolectric does not lay views out by itself, and without this the list has no children
        // to read. A spec of 0 means unspecified, and the tall layout binds every row at once.
        list.measure(0, 0); list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).flatMap { i ->
            val row = list.getChildAt(i)
            // A chat text view that is present but hidden adds nothing, while the titles of the
            // same row are still read.
            listOfNotNull(row.findViewById<TextView>(R.id.chatItemText)?.takeIf { it.visibility == View.VISIBLE }, row.findViewById(R.id.articleItemTitle)).map { it.text.toString() } +
                (row.findViewById<android.widget.LinearLayout>(R.id.chatItemChildren)?.let { c -> (0 until c.childCount).mapNotNull { c.getChildAt(it).findViewById<TextView>(R.id.articleItemTitle)?.text?.toString() } }).orEmpty()
        }
    }

    @Test
    fun thePromptGivenIsAnsweredWithTheArticlesThatMatchAndAnotherWithNone() {
        val activity = open("Un éboulement sur la route ?")
        val title = "Route coupée après un éboulement près du col"
        idleUntil { title in texts(activity) }
        // The asked question is always the first row, ahead of the answer.
        assertEquals("Un éboulement sur la route ?", texts(activity).first())

        val list = activity.findViewById<RecyclerView>(R.id.chatMessages)
        // Searches the nested article cards, not the top-level rows, for the card with the title.
        // first throws if no card matches.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.flatMap { r ->
            r.findViewById<android.widget.LinearLayout>(R.id.chatItemChildren)?.let { c -> (0 until c.childCount).map { c.getChildAt(it) } }.orEmpty()
        }.first { it.findViewById<TextView>(R.id.articleItemTitle).text == title }
        row.performClick()
        // nextStartedActivity also removes the intent it returns, so every check sees only the
        // start caused by the tap just before it.
        assertEquals(ArticlesActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        activity.binding.prompt.setText("astronomie quantique")
        activity.binding.send.performClick()
        idleUntil { "Aucun article publié ne parle de ce sujet." in texts(activity) }
        // The question for which nothing matches sits just before the last row, which is the
        // no-article answer. With rows [q1, answer, cards…, "astronomie quantique", "Aucun…"],
        // index size-2 is the question.
        assertEquals("astronomie quantique", texts(activity)[texts(activity).size - 2])

        activity.binding.reset.performClick()
        // After reset the first row is the opening invitation, and none of the earlier answer
        // titles are left.
        idleUntil { texts(activity).firstOrNull()?.startsWith("Posez une question") == true }
        assertFalse(title in texts(activity))

        activity.binding.back.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aQuestionTheServiceRefusesShowsTheError() {
        val activity = open(null)
        idleUntil { texts(activity).isNotEmpty() }
        assertFalse(activity.binding.error.visibility == View.VISIBLE)
        // Swaps in a conversation with the id "ended-session" and one empty text item, so the next
        // send continues that conversation instead of the one the screen started.
        activity.viewModel.currentConversation = ChatResponseEntity("ended-session", listOf(ChatResponseItemEntity.Text("")))
        activity.binding.prompt.setText("Le port")
        activity.binding.send.performClick()
        idleUntil { activity.binding.error.visibility == View.VISIBLE }
        // Once the error shows, the send button is enabled again, so the question can be sent a
        // second time.
        assertTrue(activity.binding.send.isEnabled)
    }

    @Test
    fun anAnswersBookmarkIsKeptForTheLoggedInUserAndOpensTheLogInForOthers() {
        val title = "Route coupée après un éboulement près du col"
        // Returns the bookmark view of the card with the title, or null while that card is not yet
        // shown. That null lets idleUntil keep polling.
        val bookmark = { activity: ChatAIActivity ->
            val list = activity.findViewById<RecyclerView>(R.id.chatMessages)
            list.measure(0, 0); list.layout(0, 0, 1080, 20000)
            (0 until list.childCount).flatMap { i ->
                list.getChildAt(i).findViewById<android.widget.LinearLayout>(R.id.chatItemChildren)?.let { c -> (0 until c.childCount).map { c.getChildAt(it) } }.orEmpty()
            }.firstOrNull { it.findViewById<TextView>(R.id.articleItemTitle).text == title }?.findViewById<View>(R.id.articleItemBookmark)
        }
        val loggedOut = open("Un éboulement sur la route ?")
        idleUntil { bookmark(loggedOut) != null }
        // With no session saved, a bookmark tap opens AuthenticationActivity instead of saving
        // anything.
        bookmark(loggedOut)!!.performClick()
        assertEquals(AuthenticationActivity::class.java.name, shadowOf(loggedOut).nextStartedActivity.component?.className)

        // signUp returns a JSON object. Its userId and accessToken are stored as the session that
        // the second activity reads when it opens.
        val session = backend.signUp("chat@exemple.fr", "Maquis-2025")
        backend.settings.saveSession(session.getValue("userId").jsonPrimitive.content, session.getValue("accessToken").jsonPrimitive.content)
        // Reads the favourites through the repository: the first emission of ASYNC_OR_CACHE is
        // taken, and getOrThrow makes a failed read fail the test.
        val favorites = { runBlocking { ArticleSearchRepository().favorites(FetchStrategy.ASYNC_OR_CACHE).first().getOrThrow().data } }
        val activity = open("Un éboulement sur la route ?")
        idleUntil { bookmark(activity) != null }
        bookmark(activity)!!.performClick()
        // The toggle finishes asynchronously, so the test waits for the star to be selected before
        // it reads the stored favourites.
        idleUntil { bookmark(activity)!!.isSelected }
        // "a1006" is the id of the article behind the tapped card, and it is the only favourite
        // saved.
        assertEquals(setOf("a1006"), favorites())
        assertTrue(bookmark(activity)!!.isSelected)
        // A second tap reverses the first: the star is cleared and the stored favourites become
        // empty again.
        bookmark(activity)!!.performClick()
        idleUntil { !bookmark(activity)!!.isSelected }
        assertEquals(emptySet<String>(), favorites())
        assertFalse(bookmark(activity)!!.isSelected)
    }
}
