/*
 * Drives the reader and comments screens end to end on Robolectric against TestBackend. It covers
 * opening comments from an article, answering, rating, reporting, muting, the empty state, and the
 * log-in prompt when posting while logged out. rows() lists the comments list's children, texts()
 * gathers every TextView text under a view, and row() finds a comment by its content text.
 * settle() waits until the view model stops loading and a condition holds. ViewModelFactories
 * keeps created view models, so that cache is cleared before each test and before each reopen.
 * This way a reopened screen gets a new view model and shows what the backend kept.
 */
package comments

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.common.ViewModelFactories
import backend.TestBackend
import backend.idleUntil
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.article.ArticlesActivity
import fr.torrolix.midezo.clone.ui.authentication.AuthenticationActivity
import fr.torrolix.midezo.clone.ui.comments.CommentLikeItem
import fr.torrolix.midezo.clone.ui.comments.CommentsActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The comments of an article, opened from the reader, on the stand-in comments service. */
@RunWith(RobolectricTestRunner::class)
class CommentsActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)

    @Before
    fun clear() {
        ViewModelFactories.factory.createdViewModels.clear()
        // The session is cleared too, so each test starts logged out unless it calls logIn.
        backend.settings.clearSession()
    }

    @After
    fun stop() {
        backend.detach()
    }

    /**
     * Signs up a new account and saves its userId and accessToken as the session. A later call
     * switches the session to another reader.
     */
    private fun logIn(email: String) {
        val session = backend.signUp(email, "Maquis-2025")
        backend.settings.saveSession(session.getValue("userId").jsonPrimitive.content, session.getValue("accessToken").jsonPrimitive.content)
    }

    /** The reader opened with EXTRA_SHOW_COMMENTS opens the article's comments once its page has loaded. */
    private fun openComments(articleId: String): CommentsActivity {
        Robolectric.buildActivity(
            ArticlesActivity::class.java,
            Intent(app, ArticlesActivity::class.java)
                .putExtra(ArticlesActivity.IntentFactory.EXTRA_ARTICLE_ID, articleId)
                .putExtra(ArticlesActivity.IntentFactory.EXTRA_SHOW_COMMENTS, true),
        ).setup()
        var intent: Intent? = null
        // The started intent is kept once seen, because nextStartedActivity removes each intent
        // from the queue as it returns it.
        idleUntil { (intent ?: shadowOf(app).nextStartedActivity?.also { intent = it }) != null }
        assertEquals(CommentsActivity::class.java.name, intent!!.component!!.className)
        // The screen counts as open only once its first page is in the state and loading has
        // ended.
        return Robolectric.buildActivity(CommentsActivity::class.java, intent).setup().get().also { comments ->
            idleUntil { comments.viewModel.state.value.page != null && !comments.viewModel.state.value.loading }
        }
    }

    private fun rows(activity: CommentsActivity): List<View> {
        val list = activity.findViewById<LinearLayout>(R.id.comments_list)
        return (0 until list.childCount).map(list::getChildAt)
    }

    /**
     * Walks the view tree depth first, so texts come in layout order.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun row(activity: CommentsActivity, text: String): View =
        rows(activity).first { it.findViewById<TextView>(R.id.comments_item_content)?.text == text }

    /**
     * The count is the text of the like item's footer view, for example "3".
     */
    private fun likes(row: View, id: Int) = (row.findViewById<CommentLikeItem>(id).binding.footerView as TextView).text.toString()

    private fun settle(activity: CommentsActivity, condition: () -> Boolean) {
        idleUntil { !activity.viewModel.state.value.loading && condition() }
        // The condition is asserted again after the wait, so the test fails here if the wait ended
        // without it.
        assertTrue(condition())
    }

    @Test
    fun theReadersCommentsButtonListsTheCommentsAndAnAnswerAndALikeStayAfterAReload() {
        logIn("lecteur@exemple.fr")
        val reader = Robolectric.buildActivity(
            ArticlesActivity::class.java,
            Intent(app, ArticlesActivity::class.java).putExtra(ArticlesActivity.IntentFactory.EXTRA_ARTICLE_ID, "a1001"),
        ).setup().get()
        // The button sits in the first page's fragment, tag f0, and is looked up on each call
        // because that fragment's view may not exist yet.
        val button = { reader.supportFragmentManager.findFragmentByTag("f0")?.view?.findViewById<Button>(R.id.article_detail_comments) }
        idleUntil { button()?.visibility == View.VISIBLE }
        button()!!.performClick()
        val comments = Robolectric.buildActivity(CommentsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        settle(comments) { rows(comments).size == 3 }
        // Rows with no content view are skipped by mapNotNull, so the three rows give only two
        // texts.
        assertEquals(listOf("Et les places de stationnement pendant le chantier ?", "Enfin ! Le quai nord en avait bien besoin."),
            rows(comments).mapNotNull { it.findViewById<TextView>(R.id.comments_item_content)?.text?.toString() })
        assertEquals("3 commentaires", comments.findViewById<TextView>(R.id.comments_count).text.toString())

        // Answering a comment sets the answering-to label before the text is sent.
        row(comments, "Enfin ! Le quai nord en avait bien besoin.").findViewById<Button>(R.id.comments_item_answer).performClick()
        assertEquals("Réponse à Marie P.", comments.findViewById<TextView>(R.id.comments_answering_to).text.toString())
        comments.findViewById<EditText>(R.id.comments_input).setText("Les travaux finiront en juin.")
        comments.findViewById<Button>(R.id.comments_send).performClick()
        settle(comments) { rows(comments).any { texts(it).contains("Les travaux finiront en juin.") } }
        row(comments, "Et les places de stationnement pendant le chantier ?").findViewById<CommentLikeItem>(R.id.comments_item_like).performClick()
        // Liking the other comment takes its count to 3.
        settle(comments) { likes(row(comments, "Et les places de stationnement pendant le chantier ?"), R.id.comments_item_like) == "3" }

        // Clearing the view models makes the reopened screen load again. The count reads 4 and the
        // like stays at 3. The answer shows only after the "Voir les réponses (2)" row is
        // expanded.
        ViewModelFactories.factory.createdViewModels.clear()
        val again = openComments("a1001")
        assertEquals("4 commentaires", again.findViewById<TextView>(R.id.comments_count).text.toString())
        assertEquals("3", likes(row(again, "Et les places de stationnement pendant le chantier ?"), R.id.comments_item_like))
        rows(again).first { (it as? Button)?.text == "Voir les réponses (2)" }.performClick()
        settle(again) { rows(again).any { texts(it).contains("Les travaux finiront en juin.") } }
    }

    /** Runs [action] and gives the toast it shows. */
    private fun toastOf(action: () -> Unit): String {
        // reset clears the latest toast, so the wait can only end on a toast shown by action.
        ShadowToast.reset()
        action()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast().toString()
    }

    @Test
    fun aReactionTwiceIsTakenBackTheOtherReplacesItAndAReportIsOncePerReaderAndHidesAtThree() {
        logIn("avis@exemple.fr")
        val comments = openComments("a1001")
        val text = "Enfin ! Le quai nord en avait bien besoin."
        // The row is looked up on each call, so clicks reach the row as it is after each reload.
        val button = { id: Int -> row(comments, text).findViewById<View>(id) }
        // Example on this comment: a like takes 4 to 5, a second like takes it back to 4, and a
        // third sets 5 again. A dislike then replaces the like, giving like 4 and dislike 1.
        button(R.id.comments_item_like).performClick()
        settle(comments) { likes(row(comments, text), R.id.comments_item_like) == "5" }
        button(R.id.comments_item_like).performClick()
        settle(comments) { likes(row(comments, text), R.id.comments_item_like) == "4" }
        button(R.id.comments_item_like).performClick()
        settle(comments) { likes(row(comments, text), R.id.comments_item_like) == "5" }
        button(R.id.comments_item_dislike).performClick()
        settle(comments) { likes(row(comments, text), R.id.comments_item_like) == "4" && likes(row(comments, text), R.id.comments_item_dislike) == "1" }

        // One's own comment can't be rated, and has no report or mute button.
        comments.findViewById<EditText>(R.id.comments_input).setText("Mon avis.")
        comments.findViewById<Button>(R.id.comments_send).performClick()
        settle(comments) { rows(comments).any { texts(it).contains("Mon avis.") } }
        val mine = row(comments, "Mon avis.")
        assertEquals("on ne peut pas noter son propre commentaire", toastOf { mine.findViewById<View>(R.id.comments_item_like).performClick() })
        assertFalse(mine.findViewById<Button>(R.id.comments_item_report).isShown)
        assertFalse(mine.findViewById<Button>(R.id.comments_item_mute).isShown)

        // The first report is thanked, and a second report by the same reader is refused.
        assertEquals("Merci, le commentaire a été signalé.", toastOf { button(R.id.comments_item_report).performClick() })
        assertEquals("déjà signalé", toastOf { button(R.id.comments_item_report).performClick() })
        // Two more readers report the same comment by switching the session. After the third
        // report the comment leaves the list.
        logIn("deux@exemple.fr")
        toastOf { button(R.id.comments_item_report).performClick() }
        logIn("trois@exemple.fr")
        toastOf { button(R.id.comments_item_report).performClick() }
        settle(comments) { rows(comments).none { texts(it).contains(text) } }
    }

    @Test
    fun anArticleWithoutCommentsShowsTheEmptyState() {
        val comments = openComments("a1005")
        // With no comments, the list holds one row whose texts are the empty-state title and line.
        assertEquals(listOf("Pas encore de commentaire", "Soyez le premier à donner votre avis."), texts(rows(comments).single()))
    }

    @Test
    fun aMutedReadersCommentsShowWithoutTextUntilUnmuted() {
        logIn("calme@exemple.fr")
        val comments = openComments("a1001")
        // Muting this comment's author replaces its text with the masked label.
        row(comments, "Et les places de stationnement pendant le chantier ?").findViewById<Button>(R.id.comments_item_mute).performClick()
        settle(comments) { rows(comments).any { texts(it).contains("Commentaire d'un lecteur masqué") } }

        ViewModelFactories.factory.createdViewModels.clear()
        val again = openComments("a1001")
        val contents = rows(again).mapNotNull { it.findViewById<TextView>(R.id.comments_item_content)?.text?.toString() }
        // After the reopen, the muted comment still shows the masked label in first place. Its
        // mute button then restores the text.
        assertEquals(listOf("Commentaire d'un lecteur masqué", "Enfin ! Le quai nord en avait bien besoin."), contents)
        rows(again).first().findViewById<Button>(R.id.comments_item_mute).performClick()
        settle(again) { rows(again).any { texts(it).contains("Et les places de stationnement pendant le chantier ?") } }
    }

    @Test
    fun withoutALoginPostingOpensTheAuthentication() {
        val comments = openComments("a1001")
        comments.findViewById<EditText>(R.id.comments_input).setText("Bonjour")
        comments.findViewById<Button>(R.id.comments_send).performClick()
        var next: Intent? = null
        idleUntil { (next ?: shadowOf(app).nextStartedActivity?.also { next = it }) != null }
        assertEquals(AuthenticationActivity::class.java.name, next!!.component!!.className)
        // Sending while logged out posts nothing, so the list keeps its three rows.
        assertEquals(3, rows(comments).size)
    }
}
