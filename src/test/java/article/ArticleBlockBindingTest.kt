/*
 * Builds article details from ArticleDetailsDTO and formats them with ArticleDetailsHtmlFormatter.
 * It then checks which holder class ArticleBlockAdapter makes for each resulting item and which
 * visible texts that holder shows. details converts the DTO to an entity and wraps it in the
 * formatter. bodyHolders expands each formatted block into items, and holders creates and binds
 * one holder per item against the shared themed parent. texts reads visible TextView texts in tree
 * order, so the expected lists depend on both view order and visibility.
 */
package article

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import app.article.blocks.BlockViewHolder
import article.adapter.ArticleBlockAdapter
import callbacks.ArticleCallbacks
import com.midezo.kmm.data.article.ArticleBlockDTO
import com.midezo.kmm.data.article.ArticleDTO
import com.midezo.kmm.data.article.ArticleDetailsDTO
import com.midezo.kmm.data.article.LiveScoreBoardDTO
import com.midezo.kmm.data.media.PictureDTO
import com.midezo.kmm.logic.article.ArticleDetailsEntity
import com.midezo.kmm.logic.article.ArticleDetailsHtmlFormatter
import fr.torrolix.midezo.clone.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Each kind of block the service sends gets its holder from ArticleBlockAdapter, which shows its content. */
@RunWith(RobolectricTestRunner::class)
class ArticleBlockBindingTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Holders are created with this themed layout as parent but never added to it.
     */
    private val parent = LinearLayout(ContextThemeWrapper(app, R.style.Theme_Reader))
    private val callbacks = object : ArticleCallbacks.LiveStatusCallback, ArticleCallbacks.TagsCallback,
        ArticleCallbacks.CtaActionCallback, ArticleCallbacks.AdvertisingCallback, ArticleCallbacks.AudioCallback,
        ArticleCallbacks.HeaderCallback, ArticleCallbacks.ContentCallback, ArticleCallbacks.CtaCallback {
        override fun onTopicOrTagClick(topic: String) = Unit
    }
    private val adapter = ArticleBlockAdapter(callbacks, callbacks, callbacks, callbacks, callbacks, callbacks, callbacks, callbacks)

    /**
     * Every article built here has the same sponsor, so the header test finds "Un partenaire"
     * without setting it. type defaults to classic and liveStatus to null.
     */
    private fun details(vararg blocks: ArticleBlockDTO, type: String = "classic", liveStatus: ArticleDTO.LiveStatusDTO? = null) =
        ArticleDetailsHtmlFormatter(
            ArticleDetailsDTO(
                id = "a1", title = "Titre", type = type, creationDate = "2025-03-03T06:30:00Z", free = true,
                sponsor = ArticleDTO.SponsorDTO(label = "Un partenaire", url = "https://exemple.fr"),
                liveStatus = liveStatus, blocks = blocks.toList(),
            ).toEntity()
        )

    /** The holders of the details' blocks, each bound to its item. */
    private fun holders(items: List<ArticleBlockAdapter.BlockItem<*>>): List<BlockViewHolder> = items.map { item ->
        adapter.createViewHolder(item, parent).also { it.bind(item) }
    }

    /**
     * Each formatted block goes through createBlockItems, which may give several items or none for
     * one block, so the holder list need not match the block list one to one. The first test
     * passes 17 blocks and expects 18 holders.
     */
    private fun bodyHolders(details: ArticleDetailsEntity) =
        holders(details.blocks.flatMap { ArticleBlockAdapter.createBlockItems(adapter, it, 1f, emptySet(), details, false) })

    /**
     * A view that is not VISIBLE drops its whole subtree, INVISIBLE as well as GONE. A visible
     * TextView gives its trimmed text even when empty, which is where the "" entries of the
     * expected lists come from. For a LinearLayout with a visible TextView " 2 " and a GONE one,
     * the result is ["2"].
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString().trim())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The legend also names the picture's URL, so each picture gets its own address.
     */
    private fun picture(legend: String) = PictureDTO(url = "https://exemple.fr/$legend.jpg", legend = legend)

    @Test
    fun eachBlockTypeIsDrawnByItsHolder() {
        // Seventeen blocks, one or two per type, whose holders must come out in the same order as
        // the expected list.
        val details = details(
            ArticleBlockDTO(type = "text", html = "<p>Un paragraphe</p>"),
            ArticleBlockDTO(type = "verbatim", text = "Une citation", author = "Son auteur"),
            ArticleBlockDTO(type = "verbatim", style = "bar", text = "Une autre citation"),
            ArticleBlockDTO(type = "picture", picture = picture("Le port")),
            ArticleBlockDTO(type = "gallery", pictures = listOf(picture("Le quai"), picture("La digue"))),
            ArticleBlockDTO(type = "count"),
            ArticleBlockDTO(type = "related", articles = listOf(ArticleDTO(id = "a2", title = "Un autre article", creationDate = "2025-03-01T06:30:00Z"))),
            ArticleBlockDTO(type = "relatedArticle", title = "Un article lié", summary = "Son résumé", articleId = "a3"),
            ArticleBlockDTO(type = "links", title = "Pour aller plus loin", links = listOf(ArticleBlockDTO.LinkDTO("Le site", "https://exemple.fr", true))),
            ArticleBlockDTO(type = "cta", label = "Voir l'agenda", link = "https://exemple.fr/agenda"),
            ArticleBlockDTO(type = "cta", style = "button", label = "Abonnez-vous", link = "https://exemple.fr/abo"),
            ArticleBlockDTO(
                type = "scoreboard",
                scoreBoard = LiveScoreBoardDTO(
                    team1Score = LiveScoreBoardDTO.TeamScoreDTO(LiveScoreBoardDTO.TeamScoreDTO.TeamDTO("Le port"), "2"),
                    team2Score = LiveScoreBoardDTO.TeamScoreDTO(LiveScoreBoardDTO.TeamScoreDTO.TeamDTO("La baie"), "1"),
                    startTime = "2025-03-15T19:45:00Z",
                    status = "finished",
                ),
            ),
            ArticleBlockDTO(type = "live", html = "<p>Une mise à jour</p>"),
            ArticleBlockDTO(type = "advertising", id = "ad1", provider = "gam"),
            ArticleBlockDTO(type = "separator"),
            ArticleBlockDTO(type = "video", url = "https://exemple.fr/video"),
            ArticleBlockDTO(type = "iframe", html = "<p>Carte</p>"),
        )
        // Holders are compared by simple class name, so renaming a holder or binder class breaks
        // this test.
        val drawn = bodyHolders(details).map { it.javaClass.simpleName to texts(it.itemView) }
        assertEquals(
            listOf(
                "TextBlockViewHolder" to listOf("Un paragraphe"),
                "TextBlockViewHolder" to listOf("Une citation", "Son auteur"),
                "VerbatimBinder" to listOf("Une autre citation"),
                "PictureBinder" to listOf("Le port", ""),
                "GalleryBinder" to listOf("Le quai", ""),
                "PagerBinder" to listOf("Galerie photos", "2 photos", "Fermer", "Tout voir"),
                "RelatedArticlesBinder" to listOf("À lire aussi"),
                "RelatedArticleEntryViewHolder" to listOf("Un autre article"),
                "RelatedArticleBinder" to listOf("Un article lié", "Son résumé"),
                "RelatedLinksBinder" to listOf("Pour aller plus loin", "Le site"),
                "ButtonCtaBinder" to listOf("Voir l'agenda"),
                "CtaBinder" to listOf("Abonnez-vous", "S'abonner"),
                "ScoreBoardBinder" to listOf("contre", "Terminé", "Le port", "2", "", "La baie", "1", ""),
                "LiveUpdateViewHolder" to listOf("Une mise à jour"),
                "AdBlockViewHolder" to listOf("Publicité"),
                "EmptyBinder" to listOf(""),
                "VideoBlockViewHolder" to emptyList(),
                "IframeViewHolder" to emptyList(),
            ),
            drawn,
        )
    }

    @Test
    fun theHeaderShowsSponsorLiveStatusTopicTitleAndDates() {
        // A live article with a LiveStatusDTO whose flag is true, so the header gains a live
        // status item right after the sponsor.
        val details = details(type = "live", liveStatus = ArticleDTO.LiveStatusDTO(true, "2025-03-03T08:00:00Z"))
        // createArticleItems takes the article itself, not its blocks, and yields the header items
        // in order: sponsor, live status, title, dates.
        val drawn = holders(ArticleBlockAdapter.createArticleItems(details.article)).map { it.javaClass.simpleName to texts(it.itemView) }
        assertEquals("SponsorBinder" to listOf("Un partenaire"), drawn[0])
        assertEquals("LiveStatusBinder", drawn[1].first)
        assertEquals("En direct", drawn[1].second.first())
        assertEquals("ArticleTitleBinder" to listOf("Titre"), drawn[2])
        assertEquals("DatesBinder", drawn[3].first)
        // Only the prefix is checked, so the formatted date and time are not pinned.
        assertTrue(drawn[3].second.single().startsWith("Publié le"))
    }

    @Test
    fun anAudioBlockHandsItsSoundToThePlayerScreen() {
        val details = details(ArticleBlockDTO(type = "audio", id = "p1", title = "Le podcast", url = "https://exemple.fr/p1.mp3", duration = 60))
        val holder = bodyHolders(details).single()
        // Clicking the audio block's player view must start an activity on the application.
        holder.itemView.findViewById<View>(R.id.article_block_audio_player).performClick()
        // If nothing was started, nextStartedActivity gives null and the next line fails.
        val started = shadowOf(app).nextStartedActivity
        // The player's class and the extra key are matched as strings, and the DTO's id "p1" must
        // reach the intent unchanged.
        assertEquals("fr.torrolix.midezo.clone.iaudio.ui.IAudioPlayActivity", started.component?.className)
        assertEquals("p1", started.getStringExtra("IAudioPlayActivity.iaudio_audio_id"))
    }
}
